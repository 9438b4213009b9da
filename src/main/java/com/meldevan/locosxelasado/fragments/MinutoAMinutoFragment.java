/*
 * Shows a live list of football matches that reloads itself every minute. Each cycle asks the REST
 * client for the teams; only when that list is parsed does it ask for the matches, resolving each
 * home and away team id against the fresh team list. The parsed matches then go to addPartidos,
 * which builds a new MinAMinAdapter, picks which empty-state message to show and chooses the row
 * to scroll to. A Handler reposts the reload runnable: onCreate starts it, onResume restarts it,
 * and onPause and onStop remove it. The two arrow images ask the pager helper to move left (0) or
 * right (1) from this page's position.
 */
package com.meldevan.locosxelasado.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.MinAMinAdapter;
import com.meldevan.locosxelasado.modelos.Equipo;
import com.meldevan.locosxelasado.modelos.Partido;
import com.meldevan.locosxelasado.services.ServicesRestCliente;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MinutoAMinutoFragment extends Fragment{
 MinAMinAdapter adapter;
 ImageView btnPartidos, btnTabla;
 StickyListHeadersListView lstPartidos, lstTabla;
 TextView noTabla, noPartidos, nFecha;
 ImageView flecha1, flecha2;
 Timer timer;
 AlertDialog connectionErrorDialog;
 ProgressBar progress;
 SharedPreferences prefs;
 SharedPreferences.Editor edit;
 /**
  * Cleared and refilled by each matches response; every adapter this fragment builds is given this
  * same list instance.
  */
 private ArrayList<Partido> lPartidos = new ArrayList<Partido>();
 /**
  * Wall-clock time in ms taken when a matches response arrives, before parsing; returned by
  * getMillis.
  */
 private long millis;

 /**
  * Passed unchanged to both getTeams and getMatches; addPartidos compares it with "/matches/hoy"
  * to decide which empty-list message to show.
  */
 String urlSubAction = ""; 
 boolean socketWithError = false;
 private int scrollYTablePartidos = 0;
 String title;
 boolean leftArrow;
 boolean rightArrow;
 private FragmentStatePagerSupport fragmentStatePagerSupport;
 Integer position;
 Handler h = new Handler();
 /**
  * Period between reloads, and also the first wait after onCreate: 60000 ms is one minute.
  */
 int delay = 60000; //milliseconds
 String token;
 /**
  * Filled by responseTeams; the matches handler searches it by id, so it must be loaded before
  * matches are parsed.
  */
 ArrayList<Equipo> equipoList = new ArrayList<Equipo>();
 // Reloads teams (and then matches) periodically
 private Runnable run = new Runnable() {
	@Override
	public void run() {
		System.out.println("Entro en el thread para cargar el fixture.");
		ServicesRestCliente.getTeams(urlSubAction, responseTeams);
		// Each run schedules the next one, so the cycle continues until removeCallbacks(run) is
		// called.
		h.postDelayed(this, delay);
	}
 }; 
 
 /**
  * Parses a JSON array of teams, each needing id, name, imageUrl and alias. A missing key throws
  * into the catch, so matches are not requested and the screen keeps its previous content.
  */
 private AsyncHttpResponseHandler responseTeams = new AsyncHttpResponseHandler()
	{

	@Override
	public void onSuccess(String codigo) 
	{
		try{
			System.out.println("**************** TEAMS **********************");
			System.out.println(codigo);
			System.out.println("**************** TEAMS **********************");
			JSONArray equipos = new JSONArray(codigo);
			// Cleared before refilling, so repeated reloads do not pile up duplicate teams.
			equipoList.clear();
			for(int indice = 0; indice < equipos.length(); indice++){
				JSONObject equipo = equipos.getJSONObject(indice);
				Equipo equip = new Equipo();
				equip.setId(equipo.getInt("id"));
				equip.setNombre(equipo.getString("name"));
				equip.setEscudo(equipo.getString("imageUrl"));
				equip.setIniciales(equipo.getString("alias"));
				equipoList.add(equip);
			}
			// Matches are requested only from here, after the teams are parsed, so team ids
			// resolve against the current list.
			ServicesRestCliente.getMatches(urlSubAction, response);
		}catch(Exception e){
			System.out.println("hubo error en el json de equipos");
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(Throwable arg0) {
		arg0.printStackTrace();
		// On a network failure the list is hidden and the notabla message is shown.
		progress.setVisibility(View.INVISIBLE);
		lstPartidos.setVisibility(View.INVISIBLE);
		noTabla.setVisibility(View.VISIBLE);
	}
 };
 
 /**
  * Read by getTiempoMatch, which turns a missing match id into 0.
  */
 private HashMap<Long, Long> tiempos = new HashMap<Long, Long>();
 private long lastUpdate = 0;
 /**
  * Lets addPartidos choose its scroll target from match status only on the first load.
  */
 boolean firstTime = true;
 /**
  * First visible row, updated by the scroll listener; later reloads scroll back to it.
  */
 private int adapterPosition = 0;
 private AsyncHttpResponseHandler response = new AsyncHttpResponseHandler()
	{

	@Override
	public void onSuccess(String codigo) 
	{
		try{
			millis = System.currentTimeMillis();
			JSONArray partidos = new JSONArray(codigo);
			lPartidos.clear();
			for(int indice = 0; indice < partidos.length(); indice++){
				JSONObject partido = partidos.getJSONObject(indice);
				Partido part = new Partido();
				// An entry without both team-id keys is still added below, as a Partido with
				// default fields.
				if(partido.has("homeTeamId") && partido.has("awayTeamId")){
					part.setId(partido.getInt("id"));
					part.setFechaInicio(partido.getString("date"));
					System.out.print("Fecha de inicio del partido" + partido.getString("date"));
					// A team id counts as absent when it reads as the string "null" or is empty.
					// If no team has a matching id, the side stays unset; if several do, the last
					// one wins.
					if(partido.get("homeTeamId")!=null && !partido.getString("homeTeamId").equals("null") && !partido.getString("homeTeamId").equals("")){
						for(Equipo e: equipoList){
							if(e.getId()==partido.getInt("homeTeamId")){
								part.setEquipoLocal(e);
							}
						}
					}else part.setEquipoLocal(null);
					if(partido.get("awayTeamId")!=null&& !partido.getString("awayTeamId").equals("null") && !partido.getString("awayTeamId").equals("")){
						for(Equipo e: equipoList){
							if(e.getId()==partido.getInt("awayTeamId")){
								part.setEquipoVisitante(e);
							}
						}
						part.setEstado(partido.getString("status"));
					}else part.setEquipoVisitante(null);
					if(partido.has("statusRunningTime")){
						// Negative running times are clamped, e.g. -30 becomes 0.
						if(partido.getLong("statusRunningTime")<0){
							part.setCurrentTime(0);
						}else part.setCurrentTime(partido.getLong("statusRunningTime"));
					}
					
					if(partido.has("eventDescription")){
						part.setEventos(partido.getString("eventDescription"));
					}
					if(partido.has("type")){
						part.setStage(partido.getString("type"));
					}
					// The result holds homeTeam and awayTeam objects, each with a score and an
					// optional extended score; without a result the match shows 0-0.
					if(partido.has("result")){
						JSONObject resultado = partido.getJSONObject("result");
						JSONObject homeResult = resultado.getJSONObject("homeTeam");
						JSONObject awayResult = resultado.getJSONObject("awayTeam");

						int homeRes = homeResult.getInt("score");
						int awayRes = awayResult.getInt("score");
						part.setGolesLocal(homeRes);
						part.setGolesVisitante(awayRes);
						if(homeResult.has("extended"))
							part.setGolesLocalExt(homeResult.getInt("extended"));
						if(awayResult.has("extended"))
							part.setGolesVisitanteExt(awayResult.getInt("extended"));
					}else{
						part.setGolesLocal(0);
						part.setGolesVisitante(0);
					}
				}
			
				lPartidos.add(part);
			}
			// Reached only if the whole array parsed; an exception stops here and leaves lPartidos
			// partly filled and the list views unchanged.
			addPartidos();
		}catch(Exception e){
			System.out.println("hubo error en el json");
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(Throwable arg0) {
		arg0.printStackTrace();
		System.out.println("hubo error en el json");
		progress.setVisibility(View.INVISIBLE);
		lstPartidos.setVisibility(View.INVISIBLE);
		noTabla.setVisibility(View.VISIBLE);
	}
	 
	 
	};
	/**
	 * Returns 0 when no time is stored for matchId.
	 */
	public long getTiempoMatch(long matchId){
		return tiempos.get(matchId) == null ? 0:tiempos.get(matchId);
	}
	/**
	 * Finds the adapter index with this match's id (the last hit wins, 0 if none), then looks for
	 * that id among the visible rows and rebinds only that row's view.
	 */
	public void updateAdapterData(Partido partido){
		int pos = 0;
		for(int indice = 0; indice < adapter.getCount(); indice ++){
			if(adapter.getItem(indice).getId() == partido.getId()){
				pos = indice;
			}
		}
		int firstPosition = lstPartidos.getFirstVisiblePosition();
		int j = lstPartidos.getLastVisiblePosition();
		// Redraw only the visible row that shows this match
		for(int i = firstPosition; i <= j; i ++){
			if(adapter.getItem(pos).getId() == ((Partido) lstPartidos.getItemAtPosition(i)).getId()){
				View view = lstPartidos.getListChildAt(i - firstPosition);
				lstPartidos.getAdapter().getView(i, view, lstPartidos);
				lstPartidos.invalidateViews();
				break;
			}
		}
	}
	 
	
	/**
	 * With this constructor the title stays null, so onCreateView hides the date and the arrows.
	 */
	public MinutoAMinutoFragment()
	{
		this.urlSubAction = "";
	}
	/**
	 * ps and position are used only by the arrow clicks, which pass position to changePager.
	 */
	public MinutoAMinutoFragment(String subAction, String title, boolean leftArrow, boolean rightArrow, FragmentStatePagerSupport ps, Integer position) 
	{
		urlSubAction = subAction;
		this.title = title;
		this.leftArrow = leftArrow;
		this.rightArrow = rightArrow;
		fragmentStatePagerSupport = ps;
		this.position = position;
	 }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 	// Reads the stored device token and writes 4 under the activ key; commit writes
	 	// synchronously.
	 	prefs = getActivity().getSharedPreferences("com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE);
	 	token = prefs.getString("com.meldevan.locosxelasado.devtoken", "");
	 	edit = prefs.edit();
	 	edit.putInt("com.meldevan.locosxelasado.activ", 4);
	 	edit.commit();
	 	// First load happens at once; the runnable repeats it every delay ms.
	 	ServicesRestCliente.getTeams(urlSubAction, responseTeams);
	 	h.postDelayed(run, delay);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		h.removeCallbacks(run);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause and onStop took the periodic reload off: it starts again here
		h.removeCallbacks(run);
		h.postDelayed(run, delay);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Saves the first visible row when the fragment is paused.
		scrollYTablePartidos = lstPartidos.getFirstVisiblePosition();
		// Closes any dialog the adapter has open, so it is not left showing while the fragment is
		// paused.
		if(adapter.getMDialog() != null)
			adapter.getMDialog().dismiss();
		h.removeCallbacks(run);
	}
	 /**
	  * Hides the spinner, then shows the list, noPartidos or noTabla, and finally sets the scroll
	  * position; any exception falls back to the noTabla message.
	  */
	 private void addPartidos()
	 {
		 try{
			 
			 
			 progress.setVisibility(View.INVISIBLE);
			 if(lPartidos.size() > 0)
			 {
				 lstPartidos.setVisibility(View.VISIBLE);
				 noTabla.setVisibility(View.INVISIBLE);
				 // A fresh adapter over the same lPartidos replaces the old one on every reload.
				 adapter = new MinAMinAdapter(getActivity(), lPartidos, R.layout.minamin_list_item, MinutoAMinutoFragment.this);
				 lstPartidos.setAdapter(adapter);
				 adapter.notifyDataSetChanged();
			 }
			 else if(urlSubAction.equals("/matches/hoy") && lPartidos.size() == 0){
				 noPartidos.setVisibility(View.VISIBLE);
				 lstPartidos.setVisibility(View.GONE);
			 }
			 else
			 {
				 lstPartidos.setVisibility(View.INVISIBLE);
				 noTabla.setVisibility(View.VISIBLE);
			 }
			 // On first load, scroll to the first match that has not finished
			 if(firstTime){
				int contador = 0;
				for(Partido p: lPartidos){
					System.out.println("estado: "+p.getEstado());
					if(p.getEstado().equals("MS_FINISHED")){
						contador ++;
					}
				}
				// The row selected is the count of finished matches, minus one when every match is
				// finished. Example: 5 matches with 2 finished selects row 2; 5 of 5 finished
				// selects row 4, the last.
				if(lPartidos.size()==contador){
					contador --;
				}
				lstPartidos.setSelection(contador);
				firstTime = false;
			 }else
				 lstPartidos.setSelection(adapterPosition);
			 	
		 }catch(Exception e){
			System.out.println("Erro en addPartidos: "+e.getMessage());
			
			progress.setVisibility(View.INVISIBLE);
			lstPartidos.setVisibility(View.INVISIBLE);
			noTabla.setVisibility(View.VISIBLE);
		 }
	 }
	 @Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.minamin_frag_layout, container, false);
			progress = (ProgressBar) rootView.findViewById(R.id.progress);
			lstPartidos = (StickyListHeadersListView) rootView.findViewById(R.id.lstpartidos);
			noTabla = (TextView) rootView.findViewById(R.id.notabla);
			noPartidos = (TextView) rootView.findViewById(R.id.nopartidos);
			nFecha = (TextView) rootView.findViewById(R.id.NFecha);
			flecha1 = (ImageView) rootView.findViewById(R.id.flecha1);
			flecha2 = (ImageView) rootView.findViewById(R.id.flecha2);
			// Gives the list an adapter over the current matches before the first response
			// arrives.
			adapter = new MinAMinAdapter(getActivity(), lPartidos, R.layout.minamin_list_item, MinutoAMinutoFragment.this);
			lstPartidos.setAdapter(adapter);
			
			// The arrow block below runs after this one, so an arrow flag can make an arrow hidden
			// here visible again.
			if(title == null || title.equals(""))
			{
				nFecha.setVisibility(View.GONE);
				flecha1.setVisibility(View.GONE);
				flecha2.setVisibility(View.GONE);
			}else nFecha.setText(title);
			
			if(!leftArrow && !rightArrow)
			{
				flecha1.setVisibility(View.INVISIBLE);
				flecha2.setVisibility(View.INVISIBLE);
			}else if(leftArrow && rightArrow)
			{
				flecha1.setVisibility(View.VISIBLE);
				flecha2.setVisibility(View.VISIBLE);
			}else if(rightArrow && !leftArrow)
			{
				flecha1.setVisibility(View.INVISIBLE);
				flecha2.setVisibility(View.VISIBLE);
			}else if(leftArrow && !rightArrow)
			{
				flecha1.setVisibility(View.VISIBLE);
				flecha2.setVisibility(View.INVISIBLE);
			}
			
			flecha1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 0 asks the pager helper to move left from this page's position; the right
					// arrow sends 1.
					fragmentStatePagerSupport.changePager(0, position);
				}
			});
			flecha2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fragmentStatePagerSupport.changePager(1, position);
				}
			});
			
			lstPartidos.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Tracks the top visible row for addPartidos to restore.
					adapterPosition = firstVisibleItem;
				}
			});
			return rootView;
		}
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		}
		public long getMillis(){
			return millis;
		}
		   
}
