/*
 * Left slide menu: an ExpandableListView over a list of ExpandableMenu entries, filled by
 * refreshMenu and highlighted by setMenuSelected through the adapter. A tap on a group goes to the
 * hosting activity's selectItem, so the fragment must live in a BaseSlideMenuActivity.
 */
package com.meldevan.locosxelasado.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.meldevan.locosxelasado.activities.BaseSlideMenuActivity;
import com.meldevan.locosxelasado.adapters.MyExpandableListAdapter;
import com.meldevan.locosxelasado.modelos.ExpandableMenu;

import java.util.ArrayList;

public class LeftMenuFragment extends Fragment {

	private ArrayList<ExpandableMenu> menu = new ArrayList<ExpandableMenu>();
	private MyExpandableListAdapter adapter;
	private ExpandableListView lista;
	/**
	 * When true, setMenuSelected looks up groups by menu id as well, not just child entries.
	 */
	private boolean sholdShowOrange = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adapter = new MyExpandableListAdapter(getActivity(), menu);
		lista = new ExpandableListView(getActivity());
		// A null indicator removes the list's default expand arrow from each group.
		lista.setGroupIndicator(null);
		lista.setAdapter(adapter);
		lista.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				ExpandableMenu item = menu.get(groupPosition);
				((BaseSlideMenuActivity) getActivity()).selectItem(item.isHasSubMenu(), item.getId());
				// Returning true marks the click as handled, so the list does not expand or
				// collapse the group on its own.
				return true;
			}
		});
		return lista;
	}

	public void refreshMenu(ArrayList<ExpandableMenu> nuevoMenu, boolean notificar) {
		// The list is filled in place, so the same object passed to the adapter's constructor
		// keeps its contents. The adapter exists only after onCreateView, so notificar should be
		// true only after that.
		menu.clear();
		menu.addAll(nuevoMenu);
		if (notificar)
			adapter.notifyDataSetChanged();
	}

	// At the top level a group is given by its position, elsewhere by its menu id
	public void setMenuSelected(boolean isGroup, int id) {
		// Example: with menu ids [5, 8, 3], a call with isGroup false and id 8 gives pos 1, while
		// isGroup true and id 2 with sholdShowOrange false keeps pos 2.
		int pos = id;
		if (sholdShowOrange || !isGroup) {
			for (int i = 0; i < menu.size(); i++) {
				// The loop has no break, so the last matching entry wins; when nothing matches,
				// pos stays equal to id.
				if (menu.get(i).getId() == id)
					pos = i;
			}
		}
		adapter.setLastGroupPos(isGroup, pos);
		adapter.notifyDataSetChanged();
	}

	public void setSholdShowOrange(boolean sholdShowOrange) {
		this.sholdShowOrange = sholdShowOrange;
	}
}
