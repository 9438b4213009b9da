/*
 * Hosts the programme guide pager. onViewCreated requests the guide; the response writes each
 * programme into the local database through DBHandler, and showPager then builds a
 * ProgramacionAdapter on the activity's fragment manager and links it to the title indicator. The
 * pager is shown after a parse error or a failed request too, with whatever the database holds.
 * onDestroy closes the database and removes each page fragment the adapter created.
 */
package com.meldevan.locosxelasado.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.ProgramacionAdapter;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.viewpagerindicator.TitlePageIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramacionFragment extends Fragment {
	ProgramacionAdapter adapter;
	ViewPager pager;
	TitlePageIndicator tpi;
	DBHandler dbh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ProgramacionFragment onCreate");
		// Closed in onDestroy.
		dbh = new DBHandler(getActivity(), null, null, DBHandler.DATABASE_VERSION);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("ProgramacionFragment onCreateView");
		View view = inflater.inflate(R.layout.programacion_frag_layout, container, false);
		pager = (ViewPager) view.findViewById(R.id.pager);
		tpi = (TitlePageIndicator) view.findViewById(R.id.indicator);
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		dbh.close();
		try
		{
			// If showPager never ran, adapter is null and this throws; the empty catch swallows
			// that and any other error.
			for(ProgramaVPItemFragment fragmento: adapter.getFragmentList())
			{
				getFragmentManager().beginTransaction().remove(fragmento).commit();
			}
			adapter = null;
			// The fragment removes itself only if it is still resumed.
			if(isResumed())
				getFragmentManager().beginTransaction().remove(this).commit();
		}catch(Exception e)
		{
		
		}
		pager = null;
		tpi = null;
		adapter = null;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		System.out.println("ProgramacionFragment onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// The guide is requested each time a view is created.
		ServicesRestCliente.getProgramacion(responseGuia);
	}
	private void showPager() {
		// pager is null once onDestroy has run, so a late response builds nothing.
		if (pager == null)
			return;
		// The page fragments go to the activity's fragment manager, so they stay after this
		// fragment unless removed, as onDestroy does.
		adapter = new ProgramacionAdapter(getActivity().getSupportFragmentManager());
		pager.setAdapter(adapter);
		tpi.setViewPager(pager);
	}
	// Stores the guide as DetalleProgramaActivity stores a program, then the pages read it
	private AsyncHttpResponseHandler responseGuia = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String codigo) {
			try {
				// Each entry needs every key read below. A missing key throws, ends the loop and
				// keeps the rows already inserted.
				JSONArray programas = new JSONObject(codigo).getJSONArray("response");
				for (int i = 0; i < programas.length(); i++) {
					JSONObject programa = programas.getJSONObject(i);
					ContentValues cv = new ContentValues();
					cv.put("id_server", programa.getInt("id"));
					cv.put("date_end", programa.getString("date_end"));
					cv.put("date_start", programa.getString("date_start"));
					cv.put("descripcion", programa.getString("description"));
					cv.put("duration", programa.getString("duration"));
					cv.put("id_episode", programa.getLong("episode_id"));
					cv.put("id_external", programa.getLong("external_id"));
					cv.put("foto", programa.getString("image").replace("\\", ""));
					cv.put("hour_end", programa.getString("hour_end"));
					cv.put("hour_end_min", programa.getString("hour_end_minutes"));
					cv.put("hour_start", programa.getString("hour_start"));
					cv.put("hour_start_min", programa.getString("hour_start_minutes"));
					cv.put("hour_string", programa.getString("hour_string"));
					cv.put("id_channel", programa.getLong("channel_id"));
					cv.put("id_programa", programa.getLong("program_id"));
					cv.put("name", programa.getString("name"));
					cv.put("time_start", programa.getString("time_start"));
					dbh.insertPrograma(cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after a parse error, so the pages read whatever the database holds.
			showPager();
		}

		@Override
		public void onFailure(Throwable arg0) {
			arg0.printStackTrace();
			// A failed request still shows the pager over programmes stored earlier.
			showPager();
		}
	};
}
