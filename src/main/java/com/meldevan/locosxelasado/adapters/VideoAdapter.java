/*
 * Shows VideoVivo items as rows with a program name, a thumbnail and a live marker. Rows are
 * inflated once and then reused through a ViewHolder stored as the view's tag. On each bind the
 * name is set and the marker is shown or hidden depending on whether the name contains
 * Extras.EN_VIVO. The thumbnail is then loaded by Ion from getImgURL.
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
import com.meldevan.locosxelasado.modelos.VideoVivo;
import com.meldevan.locosxelasado.utilities.Extras;
import com.meldevan.locosxelasado.views.BebasNeueTextView;

import java.util.ArrayList;

public class VideoAdapter extends ArrayAdapter<VideoVivo> {

	private Context mContext;
	private ArrayList<VideoVivo> notis;

	public VideoAdapter(Context context, int resource,
			ArrayList<VideoVivo> objects) {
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
			v = vi.inflate(R.layout.video_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titulo1 = (BebasNeueTextView) v.findViewById(R.id.nombre_prog);
			viewHolder.foto=(ImageView) v.findViewById(R.id.foto_video);
			viewHolder.vivo=(ImageView) v.findViewById(R.id.vivo);
			v.setTag(viewHolder);
		} 
		else {
			viewHolder = (ViewHolder) v.getTag();
		}

		viewHolder.titulo1.setText(notis.get(pos).getNombrePrograma());
		
		// Both branches are needed: if only VISIBLE were ever set, a recycled row that once showed
		// the marker would keep it. GONE also frees the marker's layout space. The contains check
		// is case-sensitive, and a null program name would throw here.
		if(notis.get(pos).getNombrePrograma().contains(Extras.EN_VIVO))
		{
			viewHolder.vivo.setVisibility(View.VISIBLE);
		}else viewHolder.vivo.setVisibility(View.GONE);
		 Ion.with(viewHolder.foto)
		    .placeholder(R.drawable.video_imagendefault)
		    .error(R.drawable.video_imagendefault)
		    .load(notis.get(pos).getImgURL());

		return v;

	}
	static class ViewHolder {
		BebasNeueTextView titulo1;
		/**
		 * vivo is the live-marker image, toggled on each bind. foto receives the thumbnail.
		 */
		ImageView foto,vivo;
	}

}
