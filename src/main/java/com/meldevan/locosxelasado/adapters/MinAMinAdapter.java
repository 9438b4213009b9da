/*
 * Feeds a sticky-header list of matches: each row shows team initials, score, crests and,
 * depending on the match's state string, a running clock with the events marquee, or the kickoff
 * date with the stage. Headers group rows by the match's grupo id and show the full weekday date
 * of the match at that position. Every date and clock value comes from getFechaInicio, epoch
 * seconds held as text, which is parsed and multiplied by 1000. getCount, getItem, getItemId,
 * getView and the header methods all index the same list directly.
 */
package com.meldevan.locosxelasado.adapters;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.fragments.MinutoAMinutoFragment;
import com.meldevan.locosxelasado.modelos.Partido;
import com.meldevan.locosxelasado.views.MavenProBoldTextView;
import com.meldevan.locosxelasado.views.MavenProRegularTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows come from getView and the day headers from getHeaderView and getHeaderId; all three read
 * the same list position.
 */
public class MinAMinAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private ArrayList<Partido> partidos;

	Dialog mDialog;

	int golesVisitante=0;
	int golesLocal=0;
	private LayoutInflater mInflater;
	static class HeaderViewHolder {
		public MavenProRegularTextView tiempo;
	}

	static class ItemViewHolder {
		public TextView nombreLocal;
		public TextView nombreVisitante;
		public TextView tpartido;
		public Chronometer tiempo;
		public TextView golLocal;
		public TextView golVisitante;
		public LinearLayout linearTiempo;
		public RelativeLayout relativeBottomInfo;
		public TextView minaminMarquee;
		public MavenProBoldTextView versus;
		public TextView infoEstado;
		public TextView infoGrupo;
		public TextView infoPuntos;
		public ImageView banderaLocal;
		public ImageView banderaVisitante;

	}



	private Context mContext;
	private MinutoAMinutoFragment hFragment;
	
	public Dialog getMDialog() {
		return mDialog;
	}
	/**
	 * The caller's list is kept by reference, so later edits to it reach the rows once the adapter
	 * is notified.
	 */
	public MinAMinAdapter(Context context, ArrayList<Partido> partidos, int layout, MinutoAMinutoFragment frag_activity) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		hFragment = frag_activity;
		this.partidos = partidos;
	}
	
	@Override
	public int getCount() {
		return partidos.size();
	}
	
	@Override
	public Partido getItem(int position) {
		return partidos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		// Uses the match's own id rather than the row position.
		return partidos.get(position).getId();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates only when there is no recycled row; passing parent with attach false gives
		// layout params without adding the row to it.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.minamin_list_item, parent, false);
		}

		// Every child of the row is looked up here, and each branch below must reset whatever a
		// recycled row might still carry.
		TextView nombreLocal = ViewHolder.get(convertView, R.id.nombreLocal);
		TextView nombreVisitante = ViewHolder.get(convertView, R.id.nombreVisitante);
		MavenProBoldTextView versus = ViewHolder.get(convertView, R.id.versus);
		TextView tpartido = ViewHolder.get(convertView, R.id.tpartido);

		Chronometer Ctiempo=ViewHolder.get(convertView, R.id.tiempo);
		TextView golLocal = ViewHolder.get(convertView, R.id.golLocal);
		TextView golLocalExt = ViewHolder.get(convertView, R.id.golLocalExt);
		RelativeLayout relativeBottomInfo= ViewHolder.get(convertView, R.id.botominfo);
		TextView infoEstado = ViewHolder.get(convertView, R.id.info_estado);
		TextView infoGrupo = ViewHolder.get(convertView, R.id.info_grupo);
		FrameLayout flGolLocalExt=ViewHolder.get(convertView, R.id.frmlocal);
		FrameLayout flGolVisitanteExt=ViewHolder.get(convertView, R.id.frmvisitante);

		LinearLayout linearTiempo= ViewHolder.get(convertView, R.id.lineartiempo);
		TextView golVisitante = ViewHolder.get(convertView, R.id.golVisitante);
		TextView golVisitanteExt = ViewHolder.get(convertView, R.id.golVisitanteExt);
		TextView minaminMarquee = ViewHolder.get(convertView, R.id.minaminmarq);
		ImageView banderaLocal=ViewHolder.get(convertView, R.id.banderaLocal);
		ImageView banderaVisitante=ViewHolder.get(convertView, R.id.banderaVisitante);

		// a recycled row may keep another match's extra-time goals, versus and stage
		flGolLocalExt.setVisibility(View.INVISIBLE);
		flGolVisitanteExt.setVisibility(View.INVISIBLE);
		versus.setVisibility(View.VISIBLE);
		infoGrupo.setText("");

		// Full rendering needs both teams with initials; otherwise one of the two to-be-confirmed
		// branches below shows placeholder names, dashes and the kickoff date.
		if (partidos.get(position).getEquipoLocal() != null && partidos.get(position).getEquipoLocal().getIniciales() != null) {
			if (partidos.get(position).getEquipoVisitante() != null && partidos.get(position).getEquipoVisitante().getIniciales() != null) {
				nombreLocal.setText(partidos.get(position).getEquipoLocal().getIniciales().toUpperCase());
				nombreVisitante.setText(partidos.get(position).getEquipoVisitante().getIniciales().toUpperCase());

				golLocal.setText(String.valueOf(partidos.get(position).getGolesLocal()));
				golVisitante.setText(String.valueOf(partidos.get(position).getGolesVisitante()));
				// Extra-time frames appear when either side has a non-zero count: 1-0 shows both
				// frames, 0-0 keeps them hidden.
				if (partidos.get(position).getGolesLocalExt() != 0 || partidos.get(position).getGolesVisitanteExt() != 0) {
					golLocalExt.setText(String.valueOf(partidos.get(position).getGolesLocalExt()));
					golVisitanteExt.setText(String.valueOf(partidos.get(position).getGolesVisitanteExt()));
					flGolLocalExt.setVisibility(View.VISIBLE);
					flGolVisitanteExt.setVisibility(View.VISIBLE);
				}else{
					flGolLocalExt.setVisibility(View.INVISIBLE);
					flGolVisitanteExt.setVisibility(View.INVISIBLE);
				}

				// Ion loads each crest from getEscudo, showing the default image while loading and
				// on failure.
				Ion.with(banderaLocal).placeholder(R.drawable.video_imagendefault).error(R.drawable.video_imagendefault).load(partidos.get(position).getEquipoLocal().getEscudo());
				Ion.with(banderaVisitante).placeholder(R.drawable.video_imagendefault).error(R.drawable.video_imagendefault).load(partidos.get(position).getEquipoVisitante().getEscudo());
				// getEstado must be non-null from here on. Scheduled and finished matches get grey
				// scores and the versus mark; every other state gets blue scores and the clock row
				// instead.
				if (partidos.get(position).getEstado().equals("MS_SCHEDULED")||partidos.get(position).getEstado().equals("MS_FINISHED")) {
					linearTiempo.setVisibility(View.INVISIBLE);
					versus.setVisibility(View.VISIBLE);
					golLocal.setTextColor(mContext.getResources().getColor(R.color.gris_oscuro));
					golVisitante.setTextColor(mContext.getResources().getColor(R.color.gris_oscuro));
					golLocalExt.setTextColor(mContext.getResources().getColor(R.color.blanco));
					golVisitanteExt.setTextColor(mContext.getResources().getColor(R.color.blanco));
				} else {
					linearTiempo.setVisibility(View.VISIBLE);
					versus.setVisibility(View.INVISIBLE);
					golLocal.setTextColor(mContext.getResources().getColor(R.color.azul));
					golVisitante.setTextColor(mContext.getResources().getColor(R.color.azul));
					golLocalExt.setTextColor(mContext.getResources().getColor(R.color.azul));
					golVisitanteExt.setTextColor(mContext.getResources().getColor(R.color.azul));
				}
				// These twelve states count as live: the bottom info gives way to the events
				// marquee and the chronometer is set from the kickoff time.
				if (partidos.get(position).getEstado().equals("MS_INPROGRESS_1HALF")||
						partidos.get(position).getEstado().equals("MS_1HALF_START")||
						partidos.get(position).getEstado().equals("MS_2HALF_START")||
						partidos.get(position).getEstado().equals("MS_INPROGRESS_2HALF")||
						partidos.get(position).getEstado().equals("ME_INPROGRESS_EXTENSION1")||
						partidos.get(position).getEstado().equals("ME_INPROGRESS_EXTENSION2")||
						partidos.get(position).getEstado().equals("ME_INTERVAL1")||
						partidos.get(position).getEstado().equals("ME_INTERVAL2")||
						partidos.get(position).getEstado().equals("ME_INPROGRESS_INTERVAL1")||
						partidos.get(position).getEstado().equals("ME_INPROGRESS_INTERVAL2")||
						partidos.get(position).getEstado().equals("MS_INPROGRESS_INTERVAL1")||
						partidos.get(position).getEstado().equals("MS_INPROGRESS_INTERVAL2")){

					relativeBottomInfo.setVisibility(View.INVISIBLE);
					minaminMarquee.setVisibility(View.VISIBLE);
					linearTiempo.setVisibility(View.VISIBLE);
					long MILLISECONDS_PER_SECOND = 1000L;
					Date date = new Date();
					// Converts the start from seconds to milliseconds; a non-numeric value makes
					// Long.parseLong throw NumberFormatException.
					long tiempo = (Long.parseLong(partidos.get(position).getFechaInicio()) * MILLISECONDS_PER_SECOND);
					// second half: the chronometer counts on from the hour mark
					if (partidos.get(position).getEstado().compareTo("MS_INPROGRESS_2HALF")==0){
						tiempo =tiempo + DateUtils.HOUR_IN_MILLIS;
					}
					// tiempocalc is the wall-clock time since the start. Setting the chronometer's
					// base that far before elapsedRealtime makes it display that span. Example:
					// kickoff was 70 minutes ago and the state is the second half, so 70 − 60 = 10
					// minutes and the clock shows 10:00.
					long tiempocalc = date.getTime() - tiempo;
					// The format "%s" shows the elapsed time with no surrounding text.
					Ctiempo.setFormat("%s");
					Ctiempo.setBase(SystemClock.elapsedRealtime() - tiempocalc);
					Ctiempo.setVisibility(View.VISIBLE);

					// Interval states hide the clock and label the period "ET"; the three branches
					// differ only in the state prefix. The start and extension states fall to the
					// last branch, which leaves the label empty and logs the state.
					if (partidos.get(position).getEstado().equals("ME_INTERVAL1") ||
							partidos.get(position).getEstado().equals("ME_INTERVAL2")){
						tpartido.setText("ET");
						Ctiempo.setVisibility(View.GONE);
					} else if (partidos.get(position).getEstado().equals("ME_INPROGRESS_INTERVAL1") ||
							partidos.get(position).getEstado().equals("ME_INPROGRESS_INTERVAL2")){
						tpartido.setText("ET");
						Ctiempo.setVisibility(View.GONE);
					} else if (partidos.get(position).getEstado().equals("MS_INPROGRESS_INTERVAL1") ||
							partidos.get(position).getEstado().equals("MS_INPROGRESS_INTERVAL2")){
						tpartido.setText("ET");
						Ctiempo.setVisibility(View.GONE);
					} else if (partidos.get(position).getEstado().equals("MS_INPROGRESS_1HALF")){
						tpartido.setText("PT");
					} else if (partidos.get(position).getEstado().equals("MS_INPROGRESS_2HALF")){
						tpartido.setText("ST");
					} else {
						tpartido.setText("");
						System.out.println("estado: " + partidos.get(position).getEstado());
					}
					// Started in every live state, including the interval states where the
					// chronometer is gone from the layout.
					Ctiempo.start();


					linearTiempo.setVisibility(View.VISIBLE);

				} else if (partidos.get(position).getEstado().equals("MS_FINISHED")) {
					relativeBottomInfo.setVisibility(View.INVISIBLE);
					minaminMarquee.setVisibility(View.VISIBLE);

				} else if (partidos.get(position).getEstado().equals("MS_SCHEDULED")) {
					relativeBottomInfo.setVisibility(View.VISIBLE);
					minaminMarquee.setVisibility(View.INVISIBLE);
					linearTiempo.setVisibility(View.INVISIBLE);

					// The kickoff is formatted in the device's default locale and time zone as
					// abbreviated weekday, dd/MM/yy, then 24-hour HH:mm.
					long MILLISECONDS_PER_SECOND = 1000L;
					Date date = new Date();
					date.setTime(Long.parseLong(partidos.get(position).getFechaInicio()) * MILLISECONDS_PER_SECOND);
					DateFormat df = new SimpleDateFormat("EEE dd/MM/yy");
					DateFormat df2 = new SimpleDateFormat("HH:mm");
					String reportDate = df.format(date);
					String time = df2.format(date);
					System.out.println("report date:  " +  reportDate);
					System.out.println("time:  " +  time);
					infoEstado.setText(reportDate + " " + time);
					// The stage is shown only when it is non-null, non-empty and not the text
					// "null"; otherwise infoGrupo keeps the empty text set at the top.
					if (partidos.get(position).getStage() != null && !partidos.get(position).getStage().equals("") && !partidos.get(position).getStage().equals("null")){
						infoGrupo.setText(partidos.get(position).getStage());
					}
				}
				// Scheduled matches replace the numeric score set earlier with dashes.
				if (partidos.get(position).getEstado().equals("MS_SCHEDULED")){
					golLocal.setText(mContext.getResources().getString(R.string.dash));
					golVisitante.setText(mContext.getResources().getString(R.string.dash));
				}
				// The marquee text comes from the events' toString; setSelected(true) is what lets
				// a TextView marquee scroll.
				if (partidos.get(position).getEventos() != null){
					minaminMarquee.setText(partidos.get(position).getEventos().toString());
					minaminMarquee.setSelected(true);
				}
			} else {
				nombreLocal.setText(mContext.getResources().getString(R.string.aconfirmar));
				nombreVisitante.setText(mContext.getResources().getString(R.string.aconfirmar));
				golLocal.setText(mContext.getResources().getString(R.string.dash));
				golVisitante.setText(mContext.getResources().getString(R.string.dash));
				linearTiempo.setVisibility(View.INVISIBLE);

				relativeBottomInfo.setVisibility(View.VISIBLE);
				minaminMarquee.setVisibility(View.INVISIBLE);
				linearTiempo.setVisibility(View.INVISIBLE);

				long MILLISECONDS_PER_SECOND = 1000L;
				long tiempo = (Long.parseLong(partidos.get(position).getFechaInicio()) * MILLISECONDS_PER_SECOND);
				System.out.println("tiempo: " + tiempo);
				Date date = new Date();
				date.setTime(Long.parseLong(partidos.get(position).getFechaInicio()) * MILLISECONDS_PER_SECOND);
				DateFormat df = new SimpleDateFormat("EEE dd/MM/yy");
				DateFormat df2 = new SimpleDateFormat("HH:mm");
				String reportDate = df.format(date);
				String time = df2.format(date);
				System.out.println("report date:  " +  reportDate);
				System.out.println("time:  " +  time);
				infoEstado.setText(reportDate + " " + time);
				if (partidos.get(position).getStage() != null && !partidos.get(position).getStage().equals("") && !partidos.get(position).getStage().equals("null")){
					infoGrupo.setText(partidos.get(position).getStage());
				}

				// Clearing both crests keeps a recycled row from showing another match's flags,
				// since no Ion load runs in this branch.
				banderaVisitante.setImageDrawable(null);
				banderaLocal.setImageDrawable(null);
			}
		} else {
			nombreLocal.setText(mContext.getResources().getString(R.string.aconfirmar));
			nombreVisitante.setText(mContext.getResources().getString(R.string.aconfirmar));
			golLocal.setText(mContext.getResources().getString(R.string.dash));
			golVisitante.setText(mContext.getResources().getString(R.string.dash));
			linearTiempo.setVisibility(View.INVISIBLE);

			relativeBottomInfo.setVisibility(View.VISIBLE);
			minaminMarquee.setVisibility(View.INVISIBLE);
			linearTiempo.setVisibility(View.INVISIBLE);

			long MILLISECONDS_PER_SECOND = 1000L;
			long tiempo = (Long.parseLong(partidos.get(position).getFechaInicio()) * MILLISECONDS_PER_SECOND);
			System.out.println("tiempo: " + tiempo);
			Date date = new Date();
			date.setTime(Long.parseLong(partidos.get(position).getFechaInicio()) * MILLISECONDS_PER_SECOND);
			DateFormat df = new SimpleDateFormat("EEE dd/MM/yy");
			DateFormat df2 = new SimpleDateFormat("HH:mm");
			String reportDate = df.format(date);
			String time = df2.format(date);
			System.out.println("report date:  " +  reportDate);
			System.out.println("time:  " +  time);
			infoEstado.setText(reportDate + " " + time);
			if (partidos.get(position).getStage() != null && !partidos.get(position).getStage().equals("") && !partidos.get(position).getStage().equals("null")){
				infoGrupo.setText(partidos.get(position).getStage());
			}

			banderaVisitante.setImageDrawable(null);
			banderaLocal.setImageDrawable(null);
		}


		return convertView;
		
	}

	/**
	 * The header text is the full weekday name and date (pattern EEEE dd/MM/yy) of the match at
	 * this position, in the default locale and time zone.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {


		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.minamin_header_item, parent, false);
		}
		MavenProRegularTextView tiempo= ViewHolder.get(convertView, R.id.grupo);
		long MILLISECONDS_PER_SECOND = 1000L;
		Date date = new Date();
		date.setTime(Long.parseLong(partidos.get(position).getFechaInicio()) * MILLISECONDS_PER_SECOND);
		DateFormat df = new SimpleDateFormat("EEEE dd/MM/yy");
		String reportDate = df.format(date);
		tiempo.setText(reportDate);
		return convertView;
	}

	/**
	 * StickyListHeaders puts adjacent rows with equal ids under one header; here the id is the
	 * match's grupo id, not its date.
	 */
	@Override
	public long getHeaderId(int position) {
		return partidos.get(position).getGrupoId();
	}

}
