/*
 * Stand-in for Google Play services' AdRequest (com.google.android.gms.ads), which no registry
 * serves: an empty request made by its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		/** Makes an (empty) ad request. */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
