/*
 * Feeds a sticky-header list with one standings row per EquipoTabla, grouped under headers that
 * show each team's group. The StickyListHeaders library calls getHeaderId for each position and
 * starts a new header where the id differs from the previous position. getHeaderView fills that
 * header's content. Each row shows the team's name, flag, position and the PG, PJ, PE, PP, GF and
 * GC counts. Rows and headers are both inflated only when no view is given for reuse, and are then
 * fully rebound.
 */
package com.meldevan.locosxelasado.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.EquipoTabla;
import com.meldevan.locosxelasado.views.MavenProRegularTextView;
import com.meldevan.locosxelasado.views.OpenSansRegularTextView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TablaAdapter extends ArrayAdapter<EquipoTabla> implements
		StickyListHeadersAdapter {
	private Context mContext;
	private ArrayList<EquipoTabla> tablas;

	public TablaAdapter(Context context, ArrayList<EquipoTabla> tablas,
			int resource) {
		// The list is not passed to ArrayAdapter, so ArrayAdapter's own store stays empty.
		// getCount and getItem are overridden to read tablas instead, which means ArrayAdapter
		// calls such as add or clear do not change what is shown.
		super(context, resource);
		this.mContext = context;
		this.tablas = tablas;
	}

	@Override
	public int getCount() {
		return tablas.size();
	}

	@Override
	public EquipoTabla getItem(int position) {
		return tablas.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a missing convertView is inflated. A recycled row is rebound completely below,
		// because every field is set on each call.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.tablaequipo_list_item,
					parent, false);

		}

		// Each child view is looked up by id through ViewHolder.get on every bind. The
		// header-named ids are the row's statistic columns.
		OpenSansRegularTextView nombreequipo = ViewHolder.get(convertView,
				R.id.nombreequipo);
		ImageView banderaequipo = ViewHolder
				.get(convertView, R.id.banderaequipo);
		OpenSansRegularTextView pg = ViewHolder.get(convertView,
				R.id.headerpg);
		OpenSansRegularTextView pj = ViewHolder.get(convertView,
				R.id.headerpj);
		OpenSansRegularTextView pe = ViewHolder.get(convertView,
				R.id.headerpe);
		OpenSansRegularTextView pp = ViewHolder.get(convertView,
				R.id.headerpp);
		OpenSansRegularTextView gf = ViewHolder.get(convertView,
				R.id.headergf);
		OpenSansRegularTextView gc = ViewHolder.get(convertView,
				R.id.headergc);
		OpenSansRegularTextView pos = ViewHolder.get(convertView,
				R.id.posequipo);

		nombreequipo.setText(tablas.get(position).getNombre());

		// Passing a bare int to setText would be read as a resource id, so each count is turned
		// into a string first.
		pg.setText(String.valueOf(tablas.get(position).getPG()));
		pj.setText(String.valueOf(tablas.get(position).getPJ()));
		pe.setText(String.valueOf(tablas.get(position).getPE()));
		pp.setText(String.valueOf(tablas.get(position).getPP()));
		gf.setText(String.valueOf(tablas.get(position).getGF()));
		gc.setText(String.valueOf(tablas.get(position).getGC()));
		pos.setText(String.valueOf(tablas.get(position).getPosicion()));

		// Ion loads the flag in the background and shows the default image while loading or if the
		// load fails.
		Ion.with(banderaequipo).placeholder(R.drawable.video_imagendefault)
				.error(R.drawable.video_imagendefault)
				.load(tablas.get(position).getImgUrl());

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.tabla_list_item, parent, false);
		}

		MavenProRegularTextView txtGrupo = ViewHolder.get(view, R.id.grupo);
		// The header shows the group of the item at the given position. Rows that share a
		// getGroupId share this header, so their getGrupo text should match.
		txtGrupo.setText(tablas.get(position).getGrupo());

		return view;
	}

	static class ItemViewHolder {
		public ImageView banderaequipo;
		public OpenSansRegularTextView nombreequipo;
		public OpenSansRegularTextView pq;
		public OpenSansRegularTextView pe;
		public OpenSansRegularTextView pos;
		public OpenSansRegularTextView gf;
		public OpenSansRegularTextView gc;
		public OpenSansRegularTextView pp;
	}

	static class HeaderViewHolder {
		public MavenProRegularTextView txtGrupo;
	}

	@Override
	public long getHeaderId(int position) {
		// For example, positions 0–3 with group id 1 and positions 4–7 with group id 2 give two
		// headers, one above position 0 and one above position 4.
		return tablas.get(position).getGroupId();
	}
}
