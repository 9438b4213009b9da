/*
 * Shows a list of Programa objects as rows, reusing row views through a ViewHolder stored as each
 * view's tag. For every row it fills in the name, description and schedule text. It loads the
 * photo in the background with Ion. It then checks the current time against the program's start
 * and end to pick the schedule background and to show or hide the "ahora" label. getCount, getItem
 * and getView all read the list reference handed to the constructor.
 */
package com.meldevan.locosxelasado.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.Programa;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProgramaVPItemAdapter extends ArrayAdapter<Programa> {

	private Context mContext;
	private ArrayList<Programa> programas;

	public ProgramaVPItemAdapter(Context context, int resource,
			ArrayList<Programa> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.programas = objects;
	}

	@Override
	public int getCount() {
		return programas.size();
	}

	@Override
	public Programa getItem(int position) {
		return programas.get(position);
	}

	

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View v = convertView;
		// A new row is inflated and its child views looked up only when no recycled view is given;
		// otherwise the holder saved in the tag is reused.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.programaitem_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.foto = (ImageView) v.findViewById(R.id.foto);
			viewHolder.nombre = (TextView) v.findViewById(R.id.nombre_prog);
			viewHolder.desc = (TextView) v.findViewById(R.id.desc_prog);
			viewHolder.horario = (TextView) v.findViewById(R.id.horario);
			viewHolder.ahora = (TextView) v.findViewById(R.id.ahora);
			viewHolder.rlHorario = (RelativeLayout) v.findViewById(R.id.llhorario);
			// Storing the holder in the tag lets later binds of this view skip the findViewById
			// calls.
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.nombre.setText(programas.get(position).getNombre());
		viewHolder.desc.setText(programas.get(position).getDescripcion());
		viewHolder.horario.setText(programas.get(position).getHourString());
		System.out.println("foto: "+position);
		System.out.println(programas.get(position).getFoto());
		
		// Each bind starts a load for the current position's photo, so a recycled ImageView shows
		// the placeholder until the new image arrives, or keeps it if the load fails.
		Ion.with(viewHolder.foto)
		.placeholder(R.drawable.noticias_imagen)
		.error(R.drawable.noticias_imagen)
		.load(programas.get(position).getFoto());
		
		// A date that doesn't parse, or an hour with no ':' or non-numeric parts, throws here, and
		// the catch applies the not-running style.
		try{
        	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        	Date startDate = df.parse(programas.get(position).getDateStart());
        	Date endDate = df.parse(programas.get(position).getDateEnd());

        	
        	Calendar startCal = Calendar.getInstance();
        	startCal.setTime(startDate);
        	// Hours are expected as "HH:mm", so "21:30" sets the start to 21:30:00 on the parsed
        	// start date.
        	startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(programas.get(position).getHourStart().split(":")[0]));
        	startCal.set(Calendar.MINUTE,Integer.parseInt(programas.get(position).getHourStart().split(":")[1]) );
        	
        	Calendar endCal = Calendar.getInstance();
        	endCal.setTime(endDate);
        	endCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(programas.get(position).getHourEnd().split(":")[0]));
        	endCal.set(Calendar.MINUTE,Integer.parseInt(programas.get(position).getHourEnd().split(":")[1]) );

            Calendar ahora = Calendar.getInstance();
            
            // Both comparisons are strict, so a row is not marked as running at exactly its start
            // or end instant.
            if (ahora.getTimeInMillis()> startCal.getTimeInMillis() && ahora.getTimeInMillis() < endCal.getTimeInMillis())
            {
            	viewHolder.rlHorario.setBackgroundColor(mContext.getResources().getColor(R.color.naranja));
            	viewHolder.ahora.setVisibility(View.VISIBLE);
            }
            else
            {
            	// Both branches set the background and the visibility, because a recycled row may
            	// still show the other state.
            	viewHolder.rlHorario.setBackgroundColor(mContext.getResources().getColor(R.color.celeste));
            	viewHolder.ahora.setVisibility(View.INVISIBLE);
            }

		}catch (Exception e)
		{
			viewHolder.rlHorario.setBackgroundColor(mContext.getResources().getColor(R.color.celeste));
			viewHolder.ahora.setVisibility(View.INVISIBLE);
			e.printStackTrace();
		}

		return v;

	}
	/**
	 * Caches the child views of one inflated row so they are looked up only once.
	 */
	static class ViewHolder {
		public ImageView foto;
		public TextView nombre;
		public TextView desc;
		public TextView horario;
		public TextView ahora;
		public RelativeLayout rlHorario;
	}

}
