/*
 * Builds a standings table for one subaction from two chained requests. onCreate asks for the
 * teams. responseTeams fills equipoList and then asks for the table, whether the teams reply
 * parsed, failed to parse or failed outright, so the crests are known before the rows are built.
 * responseTabla turns each zone into rows in lTabla, the list the adapter from onCreateView was
 * given, and then redraws. The spinner, the table and the no-table text are switched from those
 * handlers, so the views must exist by the time a response arrives.
 */
package com.meldevan.locosxelasado.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.TablaAdapter;
import com.meldevan.locosxelasado.modelos.Equipo;
import com.meldevan.locosxelasado.modelos.EquipoTabla;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.utilities.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EstadisticasFragment extends Fragment{
	
	String urlSubAction;
	DBHandler dbh;
	StickyListHeadersListView lstTabla;
	/**
	 * Shared with tAdapter: rows are added to this same list, and the adapter is then told to
	 * refresh.
	 */
	private ArrayList<EquipoTabla> lTabla = new ArrayList<EquipoTabla>();
	TablaAdapter tAdapter;
	private int scrollYTablePartidos = 0;
	ProgressBar progress;
	TextView noTabla;
	AlertDialog connectionErrorDialog;
	String token;
	/**
	 * Filled by responseTeams and only read when a table row looks up its crest.
	 */
	ArrayList<Equipo> equipoList = new ArrayList<Equipo>();
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	private String mApiKey = Extras.FLURRY_API_KEY;
	
    public EstadisticasFragment() {}
    
    public EstadisticasFragment(String subAction) {
    	urlSubAction = subAction;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Map<String,String> posicionesParams = new HashMap<String, String>();
		posicionesParams.put(Extras.POSICIONES_FRAGMENT_EVENT,urlSubAction);
		
	}
	@Override
	public void onStop() {
		super.onStop();
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE);
		token = prefs.getString("com.meldevan.locosxelasado.devtoken", "");
		edit = prefs.edit();
		edit.putInt("com.meldevan.locosxelasado.activ", 5);
		edit.commit();
		// Starts the chain; the table request is made from inside responseTeams.
		ServicesRestCliente.getTeams(urlSubAction,responseTeams);
		
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.estadisticas_fragment, container, false);
    	
    	progress = (ProgressBar) rootView.findViewById(R.id.progress);
    	
    	lstTabla = (StickyListHeadersListView) rootView.findViewById(R.id.lsttabla);
    	noTabla = (TextView) rootView.findViewById(R.id.notabla);
    	
    	// The adapter is built over lTabla while it is still empty; later additions show only
    	// after notifyDataSetChanged.
    	tAdapter = new TablaAdapter(getActivity(), lTabla, R.layout.tabla_list_item);
    	lstTabla.setAdapter(tAdapter);
    	
    	return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    	
    }
    
    private AsyncHttpResponseHandler responseTeams = new AsyncHttpResponseHandler() {
    	@Override
    	public void onSuccess(String codigo) {
    		try {
    			System.out.println("**************** TEAMS **********************");
    			System.out.println(codigo);
    			System.out.println("**************** TEAMS **********************");
    			// The teams reply must be a top-level JSON array of objects with id, name,
    			// imageUrl and alias.
    			JSONArray equipos = new JSONArray(codigo);
    			// Cleared before filling so a repeated reply doesn't add duplicate teams; a parse
    			// error partway through leaves the teams read so far.
    			equipoList.clear();
    			for (int indice = 0; indice < equipos.length(); indice++) {
    				
    				JSONObject equipo = equipos.getJSONObject(indice);
    				Equipo equip = new Equipo();
    				
    				equip.setId(equipo.getInt("id"));
    				equip.setNombre(equipo.getString("name"));
    				equip.setEscudo(equipo.getString("imageUrl"));
    				equip.setIniciales(equipo.getString("alias"));
    				equipoList.add(equip);
    			}
    		}catch (Exception e) {
    			System.out.println("hubo error en el json de equipos");
    			e.printStackTrace();
    		}
    		
    		// Made outside the try, so the table is requested even when the teams JSON could not
    		// be read.
    		ServicesRestCliente.getTabla(urlSubAction, responseTabla);
    	}
    	// the teams only give the crests: without them the table is still asked for
    	@Override
    	public void onFailure(Throwable throwable) {
    		throwable.printStackTrace();
    		ServicesRestCliente.getTabla(urlSubAction, responseTabla);
    	}
    };
	
	 private AsyncHttpResponseHandler responseTabla = new AsyncHttpResponseHandler() {
		 @Override
		 public void onSuccess(String codigo) {
			 	try {
			 		System.out.println("********************* estadisticas **********************");
			 		System.out.println(codigo);
			 		System.out.println("********************* estadisticas **********************");
			 		// Each array element is one zone with its name, an optional order and its
			 		// zoneTeams.
			 		JSONArray tablas = new JSONArray(codigo);
			 		for(int indice = 0; indice < tablas.length(); indice++){
			 			JSONObject tabla = tablas.getJSONObject(indice);
			 			JSONArray equipos = tabla.getJSONArray("zoneTeams");
			 			for (int indice2 = 0; indice2 < equipos.length(); indice2++) {
			 				
			 				JSONObject equipo = equipos.getJSONObject(indice2);
			 				EquipoTabla eTabla = new EquipoTabla();
			 				
			 				// Every row of a zone repeats the zone name.
			 				eTabla.setGrupo(tabla.getString("zoneName"));
			 				// zoneOrder is optional; without it setOrder is not called and the row
			 				// keeps its EquipoTabla default.
			 				if(tabla.has("zoneOrder")){
			 					eTabla.setOrder(tabla.getInt("zoneOrder"));
			 				}
			 				// The position is the index inside the zone plus one, so the third
			 				// team of a zone gets 3; the order of zoneTeams is taken as the
			 				// ranking.
			 				eTabla.setPosicion(indice2 + 1);
			 				eTabla.setNombre(equipo.getString("team"));
			 				eTabla.setGC(equipo.getInt("points"));
			 				eTabla.setPJ(equipo.getInt("played"));
			 				// Goals are joined as text, so 12 for and 7 against becomes "12:7".
			 				eTabla.setGF(equipo.getString("goalsFor")+":"+equipo.getString("goalsAgainst"));
			 				eTabla.setPP(equipo.getInt("lost"));
			 				eTabla.setPE(equipo.getInt("drawn"));
			 				eTabla.setPG(equipo.getInt("won"));
			 				
			 				
			 				
			 				// Scans every team for each row; if several ids match, the last one
			 				// wins, and with no match no image URL is set.
			 				for (int i = 0; i < equipoList.size(); i++) {
			 					if (equipoList.get(i).getId() == equipo.getInt("teamId")){
			 						eTabla.setImgUrl(equipoList.get(i).getEscudo());
			 					}
			 					
			 				}
			 				
			 				
			 				// Rows from all zones go into one flat list, in the order the zones
			 				// arrive.
			 				lTabla.add(eTabla);
			 			}
			 		}
			 		// Only reached when every zone parsed; then the spinner hides and the list
			 		// shows.
			 		tAdapter.notifyDataSetChanged();
			 		progress.setVisibility(View.INVISIBLE);
					lstTabla.setVisibility(View.VISIBLE);
			 	}catch (Exception e) {
			 		// Any error hides the whole table, even if some rows were already added to
			 		// lTabla.
			 		progress.setVisibility(View.INVISIBLE);
			 		noTabla.setVisibility(View.VISIBLE);
			 		lstTabla.setVisibility(View.INVISIBLE);
			 		e.printStackTrace();
			 		System.out.println("error de setear imagen a equipo" + e);
			 	}
		 	}
		 
		 	@Override
		 	public void onFailure(Throwable throwable) {
		 		// Same end state as a parse error: the spinner and the list are hidden and the
		 		// no-table text is shown.
		 		progress.setVisibility(View.INVISIBLE);
				noTabla.setVisibility(View.VISIBLE);
				lstTabla.setVisibility(View.INVISIBLE);
				throwable.printStackTrace();
		 	}
	 };
}
