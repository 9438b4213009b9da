package com.meldevan.locosxelasado.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.ProgramacionAdapter;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.viewpagerindicator.TitlePageIndicator;

public class ProgramacionFragment extends Fragment {
	ProgramacionAdapter adapter;
	ViewPager pager;
	TitlePageIndicator tpi;
	DBHandler dbh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ProgramacionFragment onCreate");
		dbh = new DBHandler(getActivity(), null, null, 2);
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
			for(ProgramaVPItemFragment fragmento: adapter.getFragmentList())
			{
				getFragmentManager().beginTransaction().remove(fragmento).commit();
			}
			adapter = null;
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
		adapter = new ProgramacionAdapter(getActivity().getSupportFragmentManager());
		pager.setAdapter(adapter);
		tpi.setViewPager(pager);
	}
}
