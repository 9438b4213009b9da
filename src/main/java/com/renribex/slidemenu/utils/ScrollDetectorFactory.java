package com.renribex.slidemenu.utils;

import android.view.View;

/**
 * A factory which allows for creating custom ScrollDetectors when necessary.
 */
public interface ScrollDetectorFactory {

	/** @return a new ScrollDetector to use on the passed in View */
	public ScrollDetectors.ScrollDetector newScrollDetector(View content);

}
