/*
 * Carries each sign-in through three maps in order: a request token keeps its callback, the
 * authorization page gives that token a verifier, and access_token spends that verifier once to
 * issue the access token that update.json requires.
 */
package canal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Twitter's API (not part of the app): the calls twitter4j makes to sign in and tweet.
 * oauth/request_token hands out a request token for the oauth_callback sent; oauth/authenticate is the
 * authorization page, a link to that callback with the token and a new oauth_verifier; oauth/access_token
 * trades a request token and its verifier for an access token; 1.1/statuses/update.json, signed with an
 * access token, records the text (publicados) and returns it as the status. start() points twitter4j at
 * it through twitter4j's own system properties.
 */
public class TwitterServer {

	private HttpServer server;
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verificadores = new HashMap<String, String>();
	private final Map<String, String> accesos = new HashMap<String, String>();
	private final List<String> publicados = new ArrayList<String>();

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				responder(exchange);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("twitter4j.http.useSSL", "false");
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	/** The texts tweeted, in order. */
	public synchronized List<String> publicados() {
		return new ArrayList<String>(publicados);
	}

	private synchronized void responder(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// the oauth_ parameters come in the Authorization header or with the others
		Map<String, String> params = new HashMap<String, String>();
		String cuerpo = CanalServer.leer(exchange.getRequestBody()) + "&" + exchange.getRequestURI().getRawQuery();
		for (String par : cuerpo.split("&"))
			if (par.indexOf('=') > 0)
				params.put(URLDecoder.decode(par.substring(0, par.indexOf('=')), "UTF-8"),
						URLDecoder.decode(par.substring(par.indexOf('=') + 1), "UTF-8"));
		String autorizacion = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(autorizacion == null ? "" : autorizacion);
		while (m.find())
			params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));

		int codigo = HttpURLConnection.HTTP_OK;
		String tipo = "text/plain";
		String respuesta;
		if (path.equals("/oauth/request_token") && params.containsKey("oauth_callback")) {
			String token = UUID.randomUUID().toString();
			callbacks.put(token, params.get("oauth_callback"));
			respuesta = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true";
		} else if (path.equals("/oauth/authenticate") && callbacks.containsKey(params.get("oauth_token"))) {
			String token = params.get("oauth_token");
			String verificador = UUID.randomUUID().toString();
			verificadores.put(token, verificador);
			// The authorization page is one bare link that needs no sign-in, unlike Twitter's
			// page, which asks the user to sign in and approve.
			tipo = "text/html";
			respuesta = "<html><body><a href=\"" + callbacks.get(token) + "?oauth_token=" + token
					+ "&oauth_verifier=" + verificador + "\">Autorizar</a></body></html>";
		} else if (path.equals("/oauth/access_token") && params.containsKey("oauth_verifier")
				&& params.get("oauth_verifier").equals(verificadores.remove(params.get("oauth_token")))) {
			String token = UUID.randomUUID().toString();
			String secreto = UUID.randomUUID().toString();
			accesos.put(token, secreto);
			respuesta = "oauth_token=" + token + "&oauth_token_secret=" + secreto + "&user_id=1&screen_name=usuario";
		} else if (path.equals("/1.1/statuses/update.json") && accesos.containsKey(params.get("oauth_token"))
				&& params.containsKey("status")) {
			// Any known access token is enough: oauth_signature is never checked and a repeated
			// text is accepted, unlike Twitter, which checks the signature and refuses a duplicate
			// status.
			publicados.add(params.get("status"));
			tipo = "application/json";
			try {
				respuesta = new JSONObject().put("id", publicados.size()).put("id_str", String.valueOf(publicados.size()))
						.put("text", params.get("status"))
						.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()))
						.put("user", new JSONObject().put("id", 1).put("screen_name", "usuario")).toString();
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} else {
			codigo = HttpURLConnection.HTTP_UNAUTHORIZED;
			tipo = "application/json";
			respuesta = "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you\"}]}";
		}
		byte[] bytes = respuesta.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
		exchange.sendResponseHeaders(codigo, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
