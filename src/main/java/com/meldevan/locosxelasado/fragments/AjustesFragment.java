/*
 * Shows the saved alarm list and two on/off switches, one for guide alerts and one for promotion
 * alerts. onCreate reads the alarms from DBHandler once and builds the adapter, onCreateView only
 * finds the views, and onViewCreated joins them: it attaches the adapter, hides the empty-list
 * notice when there are alarms, and wires both switches. Each switch keeps its state in the shared
 * preferences file, so its image is rebuilt from the stored flag whenever the view is created. The
 * database helper opened in onCreate is closed in onDestroy.
 */
package com.meldevan.locosxelasado.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.AlarmasAdapter;
import com.meldevan.locosxelasado.modelos.AlarmaGuia;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.util.ArrayList;

public class AjustesFragment extends Fragment {
	
	
	ListView lstAlertas;
	ImageView imgGuia,imgPromociones;
	TextView textAlarmas;
	AlarmasAdapter adapter;
	DBHandler dbh;
	/**
	 * Replaced in onCreate by the list from dbh.getAlarmas(), so the alarms are read once per
	 * fragment instance; onResume does not reload them.
	 */
	ArrayList<AlarmaGuia> alarmas = new ArrayList<AlarmaGuia>();
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	TextView sinAlarms;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter is built here, before any view exists, and is only attached to the list in
		// onViewCreated.
		dbh = new DBHandler(getActivity(), null, null, DBHandler.DATABASE_VERSION);
		alarmas = dbh.getAlarmas();
		adapter = new AlarmasAdapter(getActivity(), R.layout.ajustes_item_layout, alarmas);
		
		
		// Same preferences file name that EstadisticasFragment opens; the single editor is reused
		// by both switch listeners.
		prefs = getActivity().getSharedPreferences("com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE);
		edit = prefs.edit();
		
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ajustes_frag_layout, container,false);
		
		
		lstAlertas = (ListView) view.findViewById(R.id.lstalertas);
		imgGuia = (ImageView) view.findViewById(R.id.imgguia);
		imgPromociones = (ImageView) view.findViewById(R.id.imgprog);
		textAlarmas = (TextView) view.findViewById(R.id.txtAlertas);
		sinAlarms = (TextView) view.findViewById(R.id.sinalarms);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the helper created in onCreate; the alarms were already read into memory there.
		dbh.close();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lstAlertas.setAdapter(adapter);
		
		// The no-alarms notice stays as the layout sets it unless at least one alarm was loaded.
		if(!alarmas.isEmpty()){
			sinAlarms.setVisibility(View.GONE);
		}
		
		imgGuia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A missing key counts as off, so the first tap turns the switch on; the image,
				// the stored flag and the server call change together, and commit writes the flag
				// before the request is made.
				if(prefs.getBoolean("alerta_guia",false)==false){
					imgGuia.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ajustes_switch_on));
					edit.putBoolean("alerta_guia", true);
					edit.commit();
					// The device registration id comes from the same preferences; if it was never
					// stored an empty string is sent, and null is passed as the second argument.
					ServicesRestCliente.activarAlertaGuia(prefs.getString("com.meldevan.locosxelasado.devregid", ""),null);
				}else{
					imgGuia.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ajustes_switch_off));
					edit.putBoolean("alerta_guia", false);
					edit.commit();
					ServicesRestCliente.desactivarAlertaGuia(prefs.getString("com.meldevan.locosxelasado.devregid", ""),null);
				}
			}
		});
		
		imgPromociones.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(prefs.getBoolean("alerta_promo",false)==false){
					imgPromociones.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ajustes_switch_on));
					edit.putBoolean("alerta_promo", true);
					edit.commit();
					ServicesRestCliente.activarAlertaPromo(prefs.getString("com.meldevan.locosxelasado.devregid", ""),null);
				}else{
					imgPromociones.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ajustes_switch_off));
					edit.putBoolean("alerta_promo", false);
					edit.commit();
					ServicesRestCliente.desactivarAlertaPromo(prefs.getString("com.meldevan.locosxelasado.devregid", ""),null);
				}
			}
		});
		
		// Only the on image is restored here; when a flag is false or missing the switch keeps the
		// image from the layout.
		if(prefs.getBoolean("alerta_guia",false)==true){
			imgGuia.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ajustes_switch_on));
		}
		if(prefs.getBoolean("alerta_promo",false)==true){
			imgPromociones.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ajustes_switch_on));
		}
		
	
		
	}

}
