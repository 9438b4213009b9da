/*
 * A pager adapter over a list of ready-made fragments. setItems replaces the whole list and calls
 * notifyDataSetChanged so the pager rereads the count and its pages.
 */
package com.meldevan.locosxelasado.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> items = new ArrayList<Fragment>();

	public ImageFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setItems(ArrayList<Fragment> items) {
		// The caller's list object is kept as it is, not copied.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
