package com.meldevan.locosxelasado.adapters;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	// Keeps the looked up children of a row in its tag, so each id is found once
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		// A child that findViewById does not find is stored as null, so it is searched for again
		// on every call.
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

}
