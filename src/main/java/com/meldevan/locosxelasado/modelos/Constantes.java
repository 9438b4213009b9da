package com.meldevan.locosxelasado.modelos;

/**
 * Claves de la app para Facebook y Twitter. Son marcadores: las claves reales
 * no estan en el repositorio.
 */
public class Constantes {

	public static final String FACEBOOK_APP_ID = "locosxelasado-placeholder";
	public static final String FACEBOOK_NAME_SPACE = "locosxelasado-placeholder";
	public static final String FACEBOOK_CAPTION_SHARE = "Locos x el Asado";

	public static final String TWITTER_CONSUMER_KEY = "locosxelasado-placeholder";
	public static final String TWITTER_CONSUMER_SECRET = "locosxelasado-placeholder";

}
