/*
 * Supplies Programa items to an adapter-backed widget, each as a row showing a photo, a name and a
 * date. getCount, getItem and getItemId all read the progs list directly. getView ignores any view
 * offered for reuse and builds a new row on each call, then binds the item at that position into
 * it.
 */
package com.meldevan.locosxelasado.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.Programa;

import java.util.ArrayList;

public class ProgramaGalleryAdapter extends BaseAdapter {

	private Context mContext;
    private ArrayList<Programa> progs;
    /**
     * These three fields are reassigned on every getView call, so they only ever hold the views of
     * the most recently built row.
     */
    private TextView fecha;
    private TextView nombre;
    private ImageView foto;


    public ProgramaGalleryAdapter(Context context,ArrayList<Programa> progs) {
        mContext = context;
        this.progs=progs;
    }

    public int getCount() {
        return progs.size();
    }

    public Programa getItem(int position) {
        return progs.get(position);
    }

    public long getItemId(int position) {
        // The id comes from the item's getId rather than from its position, so an item keeps its
        // id if the list order changes.
        return progs.get(position).getId();
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false lets the layout's params resolve against the
		// parent without adding the view to it yet.
		View view=mInflater.inflate(R.layout.home_programa_item, parent, false);
		foto=(ImageView)view.findViewById(R.id.foto);
		nombre=(TextView)view.findViewById(R.id.nombre_prog);
		fecha=(TextView)view.findViewById(R.id.fecha_prog);

		 Ion.with(foto)
		    .placeholder(R.drawable.video_imagendefault)
		    .error(R.drawable.video_imagendefault)
		    .load(progs.get(position).getFoto());
		nombre.setText(progs.get(position).getNombre());
		fecha.setText(progs.get(position).getFecha());
	
		return view;
	}
}
