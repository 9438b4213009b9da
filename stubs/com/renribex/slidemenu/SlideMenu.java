/*
 * Stand-in for the SlideMenu library (com.renribex.slidemenu), which no registry serves:
 * a plain container holding one content view and one left menu drawn over it. open() shows
 * the menu, close() hides it; no sliding animation and no drag gestures.
 */
package com.renribex.slidemenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlideMenu extends FrameLayout {

	/** Part of this container's width the left menu takes. */
	private static final float MENU_WIDTH_RATIO = 0.8f;

	private View mPrimaryMenu;

	public SlideMenu(Context context) {
		super(context);
	}

	/** Sets the content view, filling the whole container, below the menu. */
	public void setContent(View content) {
		addView(content, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Sets the left menu view: full height, part of the width, on top of the content, hidden until open(). */
	public void setPrimaryMenu(View menu) {
		mPrimaryMenu = menu;
		menu.setVisibility(View.GONE);
		addView(menu, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.LEFT | Gravity.TOP));
	}

	/** Shows the menu; there is only the left menu, so both directions open it. Never animated. */
	public void open(boolean isSlideLeft, boolean isAnimated) {
		mPrimaryMenu.setVisibility(View.VISIBLE);
	}

	/** Hides the menu. Never animated. */
	public void close(boolean isAnimated) {
		mPrimaryMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mPrimaryMenu != null) {
			int menuWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * MENU_WIDTH_RATIO);
			ViewGroup.LayoutParams lp = mPrimaryMenu.getLayoutParams();
			if (menuWidth > 0 && lp != null && lp.width != menuWidth) {
				lp.width = menuWidth;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
