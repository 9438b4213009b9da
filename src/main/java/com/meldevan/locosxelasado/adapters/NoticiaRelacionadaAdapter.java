/*
 * Binds each Noticia in the list to a row that shows its getTitulo3 text and an image that Ion
 * loads from getFoto. A row is inflated only when no view is offered for reuse. The ViewHolder
 * stored as the view's tag keeps the looked-up child views, so later binds of a reused row skip
 * findViewById.
 */
package com.meldevan.locosxelasado.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.Noticia;

import java.util.ArrayList;

public class NoticiaRelacionadaAdapter extends ArrayAdapter<Noticia> {

	private Context mContext;
	/**
	 * This is the same list handed to the superclass, so ArrayAdapter's getCount and the indexes
	 * used in getView refer to the same items.
	 */
	private ArrayList<Noticia> notis;

	public NoticiaRelacionadaAdapter(Context context, int resource,
			ArrayList<Noticia> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.notis = objects;
	}
		

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.noti_det_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titulo1 = (TextView) v.findViewById(R.id.titulo3);
			viewHolder.foto=(ImageView) v.findViewById(R.id.foto);
			v.setTag(viewHolder);
		} 
		else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// Text and image are set on every call, fresh or recycled, so a reused row never keeps the
		// previous item's content.
		viewHolder.titulo1.setText(notis.get(pos).getTitulo3());
		 // While the new image loads, the default video image replaces whatever the recycled
		 // ImageView was showing, and it stays if the load fails.
		 Ion.with(viewHolder.foto)
		    .placeholder(R.drawable.video_imagendefault)
		    .error(R.drawable.video_imagendefault)
		    .load(notis.get(pos).getFoto());

		return v;

	}
	static class ViewHolder {
		TextView titulo1;
		ImageView foto;
	}

}
