/*
 * Stand-in for the Flurry Analytics SDK's FlurryAgent (com.flurry.android), which no registry
 * serves: it sends nothing anywhere, it only prints the session start and each event logged.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		System.out.println("FlurryAgent: session " + apiKey + " (" + context.getClass().getSimpleName() + ")");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		System.out.println("FlurryAgent: event " + eventId + " " + parameters);
	}
}
