/*
 * Shows each AlarmaGuia as a row with the program name, the repetition and the schedule. The two
 * int fields are turned into text by indexing the repeticiones and horarios string-array
 * resources.
 */
package com.meldevan.locosxelasado.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.AlarmaGuia;

import java.util.ArrayList;

public class AlarmasAdapter extends ArrayAdapter<AlarmaGuia> {

	private Context mContext;
	private ArrayList<AlarmaGuia> alarmas;
	private int resource;

	public AlarmasAdapter(Context context, int resource,
			ArrayList<AlarmaGuia> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.resource = resource;
		this.alarmas = objects;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as it is; a new one is inflated only when the list has none to
		// offer.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resource, null);
		}
		// Both arrays are read from resources on every getView call, so each row always shows the
		// current locale's text.
		String[] repeticiones = mContext.getResources().getStringArray(R.array.repeticiones);
		String[] horarios = mContext.getResources().getStringArray(R.array.horarios);
		AlarmaGuia alarma = alarmas.get(pos);

		TextView nombre = ViewHolder.get(v, R.id.nombre);
		TextView repeticion = ViewHolder.get(v, R.id.repeticiones);
		TextView horario = ViewHolder.get(v, R.id.horarios);
		nombre.setText(alarma.getNombrePrograma());
		// getRepeticion and getHorario are used directly as indexes, so each must lie from 0 to
		// its array's length minus one; for example, 0 shows the first string of the array.
		repeticion.setText(repeticiones[alarma.getRepeticion()]);
		horario.setText(horarios[alarma.getHorario()]);

		return v;
	}

}
