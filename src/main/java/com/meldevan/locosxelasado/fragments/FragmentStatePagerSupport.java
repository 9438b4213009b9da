/*
 * Builds a ViewPager of MinutoAMinutoFragment pages, one for each match that DBHandler lists under
 * the parent of the menu entry given to the constructor, and opens it on the entry's stored pager
 * position when there is one. Each page receives its index, whether it has a previous and a next
 * neighbour, and this fragment, so the page can call changePager to move the pager. The pages are
 * added through the same FragmentManager that holds this fragment, so onDestroyView removes them
 * itself when this fragment is being removed.
 */
package com.meldevan.locosxelasado.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.ImageFragmentPagerAdapter;
import com.meldevan.locosxelasado.modelos.ExpandableMenu;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.util.ArrayList;

// One MinutoAMinutoFragment page per match entry (type 8) beside the menu entry
@SuppressLint("ValidFragment")
public class FragmentStatePagerSupport extends Fragment {

	/**
	 * Id of the menu entry looked up in DBHandler; it stays 0 when the no-argument constructor is
	 * used.
	 */
	int menuId;
	ViewPager pager;
	ImageFragmentPagerAdapter adapter;
	ArrayList<Fragment> paginas;

	public FragmentStatePagerSupport() {
	}

	public FragmentStatePagerSupport(int menuId) {
		this.menuId = menuId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DBHandler dbh = new DBHandler(getActivity(), null, null, DBHandler.DATABASE_VERSION);
		ExpandableMenu entrada = dbh.getParentsMenu(menuId);
		// The pages come from the entry's parent, not from the entry itself, so every entry under
		// that parent shares one pager.
		ArrayList<ExpandableMenu> partidos = dbh.getMenuMatches(entrada.getIdPadre());
		dbh.close();

		paginas = new ArrayList<Fragment>();
		for (int i = 0; i < partidos.size(); i++) {
			// With 3 matches, page 0 gets (false, true), page 1 gets (true, true) and page 2 gets
			// (true, false); a single match gets (false, false), so that page has no neighbours.
			paginas.add(new MinutoAMinutoFragment(partidos.get(i).getAction(), partidos.get(i).getTitle(),
					i > 0, i < partidos.size() - 1, this, i));
		}
		pager = new ViewPager(getActivity());
		// A ViewPager built in code has no id until one is set here.
		pager.setId(R.id.pager);
		adapter = new ImageFragmentPagerAdapter(getFragmentManager());
		adapter.setItems(paginas);
		pager.setAdapter(adapter);
		// A null pagerPosition leaves the pager on its first page.
		if (entrada.getPagerPosition() != null)
			pager.setCurrentItem(entrada.getPagerPosition());
		return pager;
	}

	// the pages live in the activity's FragmentManager: they leave (and stop refreshing) with the section
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pages are dropped only when this fragment is really leaving, not on every teardown of
		// its view.
		if (isRemoving()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			for (Fragment pagina : paginas) {
				// Pages that were never added, such as ones never shown, are skipped.
				if (pagina.isAdded())
					ft.remove(pagina);
			}
			// The transaction may run after the activity saved its state, which a plain commit
			// would refuse.
			ft.commitAllowingStateLoss();
		}
	}

	// direccion 0 goes one page back, 1 one page forward
	public void changePager(int direccion, int position) {
		// position is the calling page's index: at 2, direction 0 goes to 1 and any other value
		// goes to 3; ViewPager clamps a target that falls outside the pages.
		pager.setCurrentItem(direccion == 0 ? position - 1 : position + 1);
	}
}
