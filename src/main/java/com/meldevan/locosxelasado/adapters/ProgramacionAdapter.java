/*
 * Builds five ProgramaVPItemFragment pages, one per day starting from today. Each page gets its
 * date as "yyyy-MM-dd" under the "args" key. All fragments are created once in the constructor and
 * later served by index from the list. Page titles are worked out separately from the current time
 * plus the position.
 */
package com.meldevan.locosxelasado.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meldevan.locosxelasado.fragments.ProgramaVPItemFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ProgramacionAdapter extends FragmentPagerAdapter {
	private ArrayList<ProgramaVPItemFragment> list = new ArrayList<ProgramaVPItemFragment>();
	
	/**
	 * The constructor moves this forward one day per loop pass, so afterwards it sits five days
	 * past the date it was created.
	 */
	Calendar cal = Calendar.getInstance();
	String fecha;
    public ProgramacionAdapter(FragmentManager fm) {
        super(fm);
        System.out.println("ProgramacionAdapter");
		list.clear();
        for(int indice=0;indice <5;indice++) {
        	System.out.println("ProgramacionAdapter for.."+indice);
        	ProgramaVPItemFragment gf = new ProgramaVPItemFragment();
                Bundle b = new Bundle();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // The first pass formats today and the fifth formats today plus four days.
                fecha = df.format(cal.getTime());
                b.putString("args", fecha);
                gf.setArguments(b);
                
                list.add(gf);
                
                // cosas de las fechas, incrementar
                cal.add(Calendar.DAY_OF_MONTH, 1);
		System.out.println("ProgramacionAdapter.... fin del for....");	
		System.out.println("ProgramacionAdapter gf.." +gf);
		System.out.println("ProgramacionAdapter list size" +list.size());
		System.out.println("ProgramacionAdapter.... fin del for....");	
        }
    }

    public ArrayList<ProgramaVPItemFragment> getFragmentList() {
        return list;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	// The title is based on the time of this call, not on cal or the stored arguments.
    	Calendar cal1 = Calendar.getInstance();
    	cal1.add(Calendar.DAY_OF_MONTH, position);
        
        // The pattern gives the full weekday, a two-digit day, the literal "de" and the full month
        // name in the device locale.
        return new SimpleDateFormat("EEEE dd 'de' MMMM", Locale.getDefault()).format(cal1.getTime());
    }

	@Override
	public ProgramaVPItemFragment getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public int getCount() {
		 return list.size();
	}
}
