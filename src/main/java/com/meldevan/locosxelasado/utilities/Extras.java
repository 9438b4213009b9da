package com.meldevan.locosxelasado.utilities;

/**
 * Claves de los Intent y de los servicios externos (placeholders, no son claves reales).
 */
public class Extras {

	// Flurry
	public static final String FLURRY_API_KEY = "FLURRY-API-KEY-PLACEHOLDER";
	public static final String FLURRY_ADD_SPACE = "LOCOSXELASADO_BANNER";
	public static final String VIDEOS_FRAGMENT_EVENT = "videos_category";
	public static final String POSICIONES_FRAGMENT_EVENT = "posiciones_section";

	// AdMob
	public static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	// GCM (project number)
	public static final String GCM_SENDER_ID = "000000000000";

	// Intent extras
	public static final String IMAGENES = "com.meldevan.locosxelasado.imagenes";
	public static final String POSITION_IMAGE = "com.meldevan.locosxelasado.position_image";
	public static final String VIDEO_URL = "com.meldevan.locosxelasado.video_url";

	public static final String YOUTUBE_BASE = "http://www.youtube.com/watch?v=";
	public static final String EN_VIVO = "VIVO";
}
