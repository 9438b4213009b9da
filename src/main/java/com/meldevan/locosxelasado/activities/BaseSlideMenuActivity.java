/*
 * A FragmentActivity whose whole window is a SlideMenu made in onCreate. Subclasses call
 * setSlideRole after super.onCreate, once for the content and once for the left menu. They also
 * implement selectItem, which LeftMenuFragment calls when a menu group is tapped.
 */
package com.meldevan.locosxelasado.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renribex.slidemenu.SlideMenu;

public abstract class BaseSlideMenuActivity extends FragmentActivity {

	private SlideMenu mSlideMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlideMenu = new SlideMenu(this);
		setContentView(mSlideMenu);
	}

	// The first layout set is the content, the next one the left menu
	public View setSlideRole(int layout) {
		// Inflating with attachToRoot false takes layout params from the SlideMenu without adding
		// the view to it, so inflating alone leaves the child count checked below unchanged.
		View view = getLayoutInflater().inflate(layout, mSlideMenu, false);
		if (mSlideMenu.getChildCount() == 0) {
			mSlideMenu.setContent(view);
		} else {
			mSlideMenu.setPrimaryMenu(view);
		}
		return view;
	}

	public SlideMenu getSlideMenu() {
		return mSlideMenu;
	}

	/**
	 * LeftMenuFragment passes the entry's hasSubMenu flag as isPadre and the entry's menu id, not
	 * its list position, as position.
	 */
	public abstract void selectItem(boolean isPadre, int position);

}
