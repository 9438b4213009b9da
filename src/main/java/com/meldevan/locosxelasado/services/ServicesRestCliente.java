/*
 * Wraps one shared AsyncHttpClient in static methods, one for each server endpoint. Each method
 * joins the base address with a path, packs its arguments into RequestParams as key and value
 * pairs, and sends a GET for reads or a POST for devices, alarms, alerts and answers. Replies
 * arrive asynchronously through the caller's AsyncHttpResponseHandler. A caller that passes null
 * gets a default handler, so the request still goes out and its reply is dropped.
 */
package com.meldevan.locosxelasado.services;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ServicesRestCliente {

	// the system property "locosxelasado.server" overrides it (read at each call)
	private static final String BASE_URL = "https://api.locosxelasado.example/";

	/**
	 * One client, shared by every request the class sends.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Builds the full URL for a path; the base is read again on each call, so a test can change
	 * the property between requests.
	 */
	private static String url(String path) {
		String base = System.getProperty("locosxelasado.server", BASE_URL);
		// A base given without its final slash gets one, so "menu" lands as a new path segment and
		// is not glued onto the base's last segment.
		if (!base.endsWith("/"))
			base = base + "/";
		return base + path;
	}

	private static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		// A null handler is replaced by a bare one so the client always has a handler to call
		// back.
		client.get(url(path), params, handler != null ? handler : new AsyncHttpResponseHandler());
	}

	private static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url(path), params, handler != null ? handler : new AsyncHttpResponseHandler());
	}

	/**
	 * Reads its arguments as key, value, key, value; for ("a", "1", "b") only a=1 is added,
	 * because a trailing key without a value fails the i + 1 < length test.
	 */
	private static RequestParams params(String... claveValor) {
		RequestParams params = new RequestParams();
		for (int i = 0; i + 1 < claveValor.length; i += 2)
			params.put(claveValor[i], claveValor[i + 1]);
		return params;
	}

	// {"response":{"categories":[{"children":[{id,name,iconURL,parent_id,URL,style,type,viewpager_page,children}]}]}}
	public static void getMenu(AsyncHttpResponseHandler responseHandler) {
		get("menu", null, responseHandler);
	}

	// {"response":[{type:1,id,title,seconds,category,text,description,link,image} | {type:2,id,title,description,image,url}]}
	public static void getDestacados(AsyncHttpResponseHandler responseHandler) {
		get("featured", null, responseHandler);
	}

	// {"response":[{id,title,description,url,image}]}; category is the menu section ("/videos/12"), null or "" for all
	public static void getVideos(String category, AsyncHttpResponseHandler responseHandler) {
		get("videos", params("category", category), responseHandler);
	}

	// {"response":[{id,title,description,url,image}]}, the videos after the last one shown
	public static void getMoreVideos(String category, String lastId, AsyncHttpResponseHandler responseHandler) {
		get("videos", params("category", category, "after", lastId), responseHandler);
	}

	// {"response":[{id,title,url,image}]}, videos of a TV program
	public static void getVideos(long programId, AsyncHttpResponseHandler responseHandler) {
		get("videos", params("program", String.valueOf(programId)), responseHandler);
	}

	// {"response":[{id,title,category,text,description,link,image,pubDate:"yyyy-MM-dd HH:mm:ss"}]}; "" for the latest
	public static void getNoticias(String category, AsyncHttpResponseHandler responseHandler) {
		get("news", params("category", category), responseHandler);
	}

	// {"response":[{id,title,category,description,link,image}]}, news related to one news item
	public static void getNoticias(long id, AsyncHttpResponseHandler responseHandler) {
		get("news/" + id + "/related", null, responseHandler);
	}

	// [{id,name,imageUrl,alias}] (a bare array)
	public static void getTeams(String section, AsyncHttpResponseHandler responseHandler) {
		get("teams", params("section", section), responseHandler);
	}

	// [{id,date,homeTeamId,awayTeamId,status,statusRunningTime,eventDescription,type,result:{homeTeam:{score,extended},awayTeam:{..}}}]
	public static void getMatches(String section, AsyncHttpResponseHandler responseHandler) {
		get("matches", params("section", section), responseHandler);
	}

	// [{zoneName,zoneOrder,zoneTeams:[{team,teamId,points,played,won,drawn,lost,goalsFor,goalsAgainst}]}]
	public static void getTabla(String section, AsyncHttpResponseHandler responseHandler) {
		get("table", params("section", section), responseHandler);
	}

	// {"success":"true","response":{"program_live":..,"posts":[..]}}, posts newer than lastId (-1 for all)
	public static void getVivo(String token, long lastId, AsyncHttpResponseHandler responseHandler) {
		get("live", params("token", token, "after", String.valueOf(lastId)), responseHandler);
	}

	// {"response":[{program as in getInfoPrograma}]}, the TV guide of the coming days
	public static void getProgramacion(AsyncHttpResponseHandler responseHandler) {
		get("programs", null, responseHandler);
	}

	// {"response":{id,program_id,name,description,image,date_start,date_end,time_start,duration,hour_start,
	//  hour_start_minutes,hour_end,hour_end_minutes,hour_string,episode_id,external_id,channel_id}}
	public static void getInfoPrograma(long programId, AsyncHttpResponseHandler responseHandler) {
		get("programs/" + programId, null, responseHandler);
	}

	// {"success":"true","response":<new alarm id>}
	public static void setAlarm(String regId, long programId, int repeticion, int horario, AsyncHttpResponseHandler responseHandler) {
		// Numeric arguments go out as decimal strings; repetition and the time before the program
		// are sent exactly as the caller passes them.
		post("alarms", params("device", regId, "program", String.valueOf(programId),
				"repetition", String.valueOf(repeticion), "before", String.valueOf(horario)), responseHandler);
	}

	// {"response":[{alert_id,program_id,name,type,before_time}]}
	public static void getAlarms(String regId, AsyncHttpResponseHandler responseHandler) {
		get("alarms", params("device", regId), responseHandler);
	}

	// reply not read
	public static void sendDeviceId(String regId, AsyncHttpResponseHandler responseHandler, String version, String referrer) {
		// Version and referrer go with the device id in the same registration request.
		post("devices", params("device", regId, "version", version, "referrer", referrer), responseHandler);
	}

	// reply not read
	public static void activarAlertaGuia(String regId, AsyncHttpResponseHandler responseHandler) {
		// Switching the guide alert on and off uses the same endpoint; only the "active" value
		// differs.
		post("alerts/guide", params("device", regId, "active", "true"), responseHandler);
	}

	// reply not read
	public static void desactivarAlertaGuia(String regId, AsyncHttpResponseHandler responseHandler) {
		post("alerts/guide", params("device", regId, "active", "false"), responseHandler);
	}

	// reply not read
	public static void activarAlertaPromo(String regId, AsyncHttpResponseHandler responseHandler) {
		// Promo alerts follow the same pattern as the guide alerts, on their own path.
		post("alerts/promo", params("device", regId, "active", "true"), responseHandler);
	}

	// reply not read
	public static void desactivarAlertaPromo(String regId, AsyncHttpResponseHandler responseHandler) {
		post("alerts/promo", params("device", regId, "active", "false"), responseHandler);
	}

	// reply not read; answer is the option's number, from 1
	public static void sendPregunta(String regId, long pollId, int respuesta, AsyncHttpResponseHandler responseHandler) {
		// The device id goes with each answer, so the server can tell which device answered the
		// poll.
		post("polls/answers", params("device", regId, "poll", String.valueOf(pollId),
				"answer", String.valueOf(respuesta)), responseHandler);
	}

	// reply not read
	public static void sendTrivia(String regId, long triviaId, int respuesta, String nombre, String mail, String dni,
			AsyncHttpResponseHandler responseHandler) {
		// Trivia answers also carry the name, mail and dni that the user entered.
		post("trivias/answers", params("device", regId, "trivia", String.valueOf(triviaId),
				"answer", String.valueOf(respuesta), "name", nombre, "mail", mail, "dni", dni), responseHandler);
	}
}
