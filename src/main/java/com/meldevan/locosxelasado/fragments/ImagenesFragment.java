/*
 * Builds a ViewPager with one DestacadosItemFragment for each featured item that DBHandler
 * returns, reading them each time the view is created and closing the database before the pager is
 * built. When this fragment is itself being removed, onDestroyView removes each page that was
 * added, because the pages sit in the same FragmentManager as this fragment.
 */
package com.meldevan.locosxelasado.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.ImageFragmentPagerAdapter;
import com.meldevan.locosxelasado.modelos.ContenidoGaleria;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.util.ArrayList;

// The featured gallery: one page per featured item stored by the splash
public class ImagenesFragment extends Fragment {

	ViewPager pager;
	ImageFragmentPagerAdapter adapter;
	ArrayList<Fragment> paginas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DBHandler dbh = new DBHandler(getActivity(), null, null, DBHandler.DATABASE_VERSION);
		paginas = new ArrayList<Fragment>();
		for (ContenidoGaleria contenido : dbh.getDestacados()) {
			paginas.add(new DestacadosItemFragment(contenido));
		}
		dbh.close();
		pager = new ViewPager(getActivity());
		// This id differs from the one that FragmentStatePagerSupport gives its pager.
		pager.setId(R.id.imagenes_pager);
		adapter = new ImageFragmentPagerAdapter(getFragmentManager());
		adapter.setItems(paginas);
		pager.setAdapter(adapter);
		return pager;
	}

	// the pages live in the activity's FragmentManager: they leave with the section
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pages stay when only the view is torn down; they go only when the fragment is being
		// removed.
		if (isRemoving()) {
			for (Fragment pagina : paginas) {
				if (pagina.isAdded())
					getFragmentManager().beginTransaction().remove(pagina).commitAllowingStateLoss();
			}
		}
	}
}
