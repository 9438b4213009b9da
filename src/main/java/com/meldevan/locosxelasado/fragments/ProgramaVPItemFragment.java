/*
 * Shows one day of the programme guide, the day string coming from the "args" argument. On each
 * resume it loads that day's programmes from the database and selects the one on air now.
 * onViewCreated installs an adapter over whatever list it holds at that point, and onResume
 * replaces it with fresh data. Tapping a row opens DetalleProgramaActivity with the programme id
 * and its start date.
 */
package com.meldevan.locosxelasado.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.DetalleProgramaActivity;
import com.meldevan.locosxelasado.adapters.ProgramaVPItemAdapter;
import com.meldevan.locosxelasado.modelos.Programa;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class ProgramaVPItemFragment extends Fragment{

	String dia;
	ArrayList<Programa> programas = new ArrayList<Programa>();
	DBHandler dbh;
	ListView listado;
	ProgramaVPItemAdapter adapter;
	Bundle b;
	/**
	 * Index of the on-air programme, 0 at first. It is not reset on resume, so the last value
	 * stays when nothing is airing.
	 */
	int counter = 0;

	public ProgramaVPItemFragment()
	{}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ProgramaVPItemFragment onCreate");
	}
	@Override
	public void onResume() {
		System.out.println("ProgramaVPItemFragment onResume");
		super.onResume();
		// Created lazily here because onDestroy closes it and sets it to null.
		if(dbh == null)
			dbh = new DBHandler(getActivity(), null, null, DBHandler.DATABASE_VERSION);
		b = getArguments();
		// The fragment must be given arguments holding "args"; without them this line throws.
		dia = b.getString("args");	
		programas = dbh.getProgramasForDay(dia);
		Calendar ahora = Calendar.getInstance();
		// Select the programme currently on air
		for(int indice = 0; indice < programas.size(); indice ++)
		{
			// Start and end bounds are strict: a programme from 10:00 to 11:00 is picked at 10:30
			// but not at exactly 10:00. When programmes overlap, the last one in the list wins.
			if((ahora.getTimeInMillis() > programas.get(indice).getMillisStart()) && (ahora.getTimeInMillis() < programas.get(indice).getMillisEnd()))
			{
				counter = indice;
			}
		}
		// The adapter is rebuilt only once the view has been created.
		if(listado != null)
		{
			adapter = new ProgramaVPItemAdapter(getActivity(), R.layout.programaitem_layout, programas);
			listado.setAdapter(adapter);
			listado.setSelection(counter);
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the list, adapter and database connection; dbh is recreated on the next resume.
		listado = null;
		adapter = null;
		dbh.close();
		dbh = null;
		programas.clear();
		programas = null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("ProgramaVPItemFragment onCreateView");
		View view = inflater.inflate(R.layout.prog_layout_item, container, false);
		listado = (ListView) view.findViewById(R.id.lista);
		
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		System.out.println("ProgramaVPItemFragment onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// This runs before onResume, so this adapter uses the previous resume's list, or the empty
		// initial list.
		adapter = new ProgramaVPItemAdapter(getActivity(), R.layout.programaitem_layout, programas);
		listado.setAdapter(adapter);
		listado.setSelection(counter);
		listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent i = new Intent(getActivity(), DetalleProgramaActivity.class);
				// Passes the programme id and, under "args", its start date.
				i.putExtra("id", adapter.getItem(pos).getIdPrograma());
				i.putExtra("args", adapter.getItem(pos).getDateStart());
				
				getActivity().startActivity(i);
			}			
		});
	}
}
