/*
 * Stand-in for the SlideMenu library's ScrollDetectors (com.renribex.slidemenu.utils), which no
 * registry serves: only the ScrollDetector interface that ScrollDetectorFactory names.
 */
package com.renribex.slidemenu.utils;

import android.view.View;

public class ScrollDetectors {

	/** Tells whether a view can still scroll horizontally in the given direction. */
	public interface ScrollDetector {
		boolean canScrollHorizontal(View v, int direction);
	}
}
