/*
 * Stand-in for Google Play services' AdSize (com.google.android.gms.ads), which no registry
 * serves: only the SMART_BANNER constant the app uses.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
