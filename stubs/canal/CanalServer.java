package canal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel's server (not part of the app): a small HTTP server on 127.0.0.1 serving
 * the calls ServicesRestCliente makes. It answers from the data of the JSON file given at its start
 * (menu, featured, videos, news, programs, teams, matches, table, live) and from what it is sent:
 * alarms are kept per device with new ids (one for a program not in the data is refused); device
 * registrations, alert switches and poll and trivia answers are recorded (recibidos). Videos and news
 * carry the menu section they belong to in "section"; videos come a page of six at a time; teams,
 * matches and table are keyed by section; a program's "day" (0 today, 1 tomorrow..) places it
 * relative to the current date.
 */
public class CanalServer {

	private static final int PAGINA = 6;

	private final JSONObject datos;
	private HttpServer server;
	private final Map<String, List<Map<String, String>>> recibidos = new HashMap<String, List<Map<String, String>>>();
	private final List<JSONObject> alarmas = new ArrayList<JSONObject>();
	private final long inicio = System.currentTimeMillis() / 1000;

	public CanalServer(File archivo) throws IOException, JSONException {
		datos = new JSONObject(new String(Files.readAllBytes(archivo.toPath()), "UTF-8"));
	}

	/** Starts on a free port of 127.0.0.1 and returns the address the app is pointed at. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				responder(exchange);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The parameters of every POST received on that path ("devices", "alerts/guide", "polls/answers"..). */
	public synchronized List<Map<String, String>> recibidos(String path) {
		List<Map<String, String>> lista = recibidos.get(path);
		return lista == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(lista);
	}

	private synchronized void responder(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = parametros(exchange.getRequestURI().getRawQuery());
		if (exchange.getRequestMethod().equals("POST")) {
			params.putAll(parametros(leer(exchange.getRequestBody())));
		}
		String respuesta;
		try {
			respuesta = atender(exchange.getRequestMethod(), path, params);
		} catch (JSONException e) {
			respuesta = null;
		}
		byte[] cuerpo = (respuesta == null ? "{\"success\":\"false\"}" : respuesta).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(respuesta == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, cuerpo.length);
		OutputStream out = exchange.getResponseBody();
		out.write(cuerpo);
		out.close();
	}

	private String atender(String metodo, String path, Map<String, String> p) throws JSONException {
		if (metodo.equals("POST")) {
			if (!recibidos.containsKey(path))
				recibidos.put(path, new ArrayList<Map<String, String>>());
			recibidos.get(path).add(p);
			if (path.equals("alarms")) {
				if (nombrePrograma(Long.parseLong(p.get("program"))) == null)
					return new JSONObject().put("success", "false").toString();
				JSONObject alarma = new JSONObject();
				alarma.put("alert_id", alarmas.size() + 1);
				alarma.put("device", p.get("device"));
				alarma.put("program_id", Long.parseLong(p.get("program")));
				alarma.put("name", nombrePrograma(Long.parseLong(p.get("program"))));
				alarma.put("type", Integer.parseInt(p.get("repetition")));
				alarma.put("before_time", Integer.parseInt(p.get("before")));
				alarmas.add(alarma);
				return new JSONObject().put("success", "true").put("response", alarma.getInt("alert_id")).toString();
			}
			return new JSONObject().put("success", "true").toString();
		}
		if (path.equals("menu")) {
			JSONObject categoria = new JSONObject().put("children", datos.getJSONArray("menu"));
			return respuesta(new JSONObject().put("categories", new JSONArray().put(categoria)));
		} else if (path.equals("featured")) {
			return respuesta(datos.getJSONArray("featured"));
		} else if (path.equals("videos")) {
			// a page of at most PAGINA videos, newest first as the data holds them
			JSONArray videos = new JSONArray();
			for (JSONObject video : lista("videos")) {
				if (videos.length() == PAGINA)
					break;
				if (p.containsKey("program") ? video.optString("program").equals(p.get("program"))
						: deSeccion(video, p.get("category"))
						&& (p.get("after") == null || video.getLong("id") < Long.parseLong(p.get("after"))))
					videos.put(video);
			}
			return respuesta(videos);
		} else if (path.equals("news")) {
			JSONArray noticias = new JSONArray();
			for (JSONObject noticia : lista("news")) {
				if (deSeccion(noticia, p.get("category")))
					noticias.put(noticia);
			}
			return respuesta(noticias);
		} else if (path.startsWith("news/") && path.endsWith("/related")) {
			long id = Long.parseLong(path.split("/")[1]);
			JSONArray relacionadas = new JSONArray();
			for (JSONObject noticia : lista("news")) {
				if (noticia.getLong("id") == id) {
					JSONArray ids = noticia.optJSONArray("related");
					for (int i = 0; ids != null && i < ids.length(); i++)
						for (JSONObject otra : lista("news"))
							if (otra.getLong("id") == ids.getLong(i))
								relacionadas.put(otra);
				}
			}
			return respuesta(relacionadas);
		} else if (path.equals("teams") || path.equals("matches") || path.equals("table")) {
			JSONArray porSeccion = datos.getJSONObject(path).optJSONArray(p.get("section"));
			return porSeccion == null ? "[]" : porSeccion.toString();
		} else if (path.equals("live")) {
			long despues = Long.parseLong(p.get("after"));
			List<JSONObject> nuevos = new ArrayList<JSONObject>();
			for (JSONObject post : lista("live")) {
				if (post.getLong("id") > despues) {
					if (post.getInt("type") == 5 && !post.has("created_at"))
						post.put("created_at", inicio);
					nuevos.add(post);
				}
			}
			// newest first
			Collections.sort(nuevos, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.valueOf(b.optLong("id")).compareTo(a.optLong("id"));
				}
			});
			JSONArray posts = new JSONArray(nuevos);
			JSONObject vivo = new JSONObject().put("program_live", datos.getString("program_live")).put("posts", posts);
			return new JSONObject().put("success", "true").put("response", vivo).toString();
		} else if (path.equals("programs")) {
			JSONArray programas = new JSONArray();
			for (JSONObject programa : lista("programs"))
				programas.put(ubicar(programa));
			return respuesta(programas);
		} else if (path.startsWith("programs/")) {
			// the app asks by program_id (DetalleProgramaActivity's "id" extra): its first airing
			for (JSONObject programa : lista("programs"))
				if (programa.getLong("program_id") == Long.parseLong(path.substring(9)))
					return respuesta(ubicar(programa));
			return null;
		} else if (path.equals("alarms")) {
			JSONArray deDispositivo = new JSONArray();
			for (JSONObject alarma : alarmas)
				if (alarma.getString("device").equals(p.get("device")))
					deDispositivo.put(alarma);
			return respuesta(deDispositivo);
		}
		return null;
	}

	private String respuesta(Object response) throws JSONException {
		return new JSONObject().put("response", response).toString();
	}

	private List<JSONObject> lista(String nombre) throws JSONException {
		List<JSONObject> lista = new ArrayList<JSONObject>();
		JSONArray array = datos.getJSONArray(nombre);
		for (int i = 0; i < array.length(); i++)
			lista.add(array.getJSONObject(i));
		return lista;
	}

	// no section, or the videos section's root that VOLVER AL INICIO asks for, holds them all
	private boolean deSeccion(JSONObject item, String seccion) {
		return seccion == null || seccion.equals("") || seccion.equals("/videos") || seccion.equals(item.optString("section"));
	}

	private String nombrePrograma(long programId) throws JSONException {
		for (JSONObject programa : lista("programs"))
			if (programa.getLong("program_id") == programId)
				return programa.getString("name");
		return null;
	}

	// the program's day, counted from today
	private JSONObject ubicar(JSONObject programa) throws JSONException {
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_MONTH, programa.optInt("day"));
		String fecha = new SimpleDateFormat("yyyy-MM-dd").format(dia.getTime());
		return new JSONObject(programa.toString()).put("date_start", fecha).put("date_end", fecha);
	}

	private static Map<String, String> parametros(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String par : query.split("&")) {
				int igual = par.indexOf('=');
				if (igual > 0)
					params.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"),
							URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
			}
		}
		return params;
	}

	static String leer(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}
}
