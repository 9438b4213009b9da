/*
 * Each screen helper sends a Flurry event named "screen" with the single parameter "name" set to
 * the screen's label. eventByName opens a Flurry session with the app key before every event it
 * logs.
 */
package com.meldevan.locosxelasado.utilities;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reporta pantallas y eventos a Flurry.
 */
public class Analytics {

	public static void screenMain(Context context) {
		screen(context, "main");
	}

	public static void screenSplash(Context context) {
		screen(context, "splash");
	}

	public static void screenDetalleNoticia(Context context) {
		screen(context, "detalle_noticia");
	}

	public static void screenDetalleNoticiaDest(Context context) {
		screen(context, "detalle_noticia_destacada");
	}

	public static void eventByName(Context context, String event, String paramName, String paramValue) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(paramName, paramValue);
		// The session is started on each call, right before the event, using the key from Extras.
		FlurryAgent.onStartSession(context, Extras.FLURRY_API_KEY);
		FlurryAgent.logEvent(event, params);
	}

	/**
	 * For example, screenMain logs event "screen" with parameter name = "main".
	 */
	private static void screen(Context context, String nombre) {
		eventByName(context, "screen", "name", nombre);
	}
}
