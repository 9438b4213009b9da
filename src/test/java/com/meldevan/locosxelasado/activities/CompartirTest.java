/*
 * Robolectric tests of the share actions on the news and program detail screens, by email,
 * Google+, Twitter and Facebook. Before each test, a news item and a program are stored through
 * DBHandler, and each is also stored as a featured item; the REST base is pointed at a local port
 * with no server, and a single Twitter server is started for the whole class. Helpers open each
 * activity with the extras it reads, click share buttons, and read back the started intents, the
 * toasts and the tweets the Twitter server received. Facebook posts are read by reflection from
 * the SimpleFacebook instance.
 */
package com.meldevan.locosxelasado.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import canal.TwitterServer;

import com.meldevan.locosxelasado.Canal;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.sromku.simple.fb.SimpleFacebook;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompartirTest {

	// twitter4j keeps the first authorization URL it reads: one Twitter stand-in for the class
	private static TwitterServer twitter;
	/**
	 * Same preferences file that DeviceHelper writes the device id to.
	 */
	private static final String PREFS = "com.meldevan.locosxelasado.sprefs";

	@Before
	public void guardarNoticiaYPrograma() throws Exception {
		// Set before every test, so any server address that another test class left in the
		// property is replaced.
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		// The server is started once, on the first test, and stopped in parar.
		if (twitter == null)
			(twitter = new TwitterServer()).start();
		DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION);
		ContentValues cv = new ContentValues();
		cv.put("id_server", 201);
		cv.put("titulo", "River gano");
		cv.put("titulo2", "Futbol");
		cv.put("titulo3", "Texto");
		cv.put("descripcion", "Cronica");
		cv.put("URL", "http://n.example/201");
		cv.put("foto", "http://n.example/201.jpg");
		dbh.insertNoticia(cv);
		dbh.insertDestacado(cv);
		// Cleared so that the news columns do not carry over into the program row.
		cv.clear();
		cv.put("id_server", 301);
		cv.put("id_programa", 31);
		cv.put("date_start", "2026-12-10");
		cv.put("name", "Asado");
		dbh.insertPrograma(cv);
		// The program is also stored as featured; DetalleProgramaDestActivity opens it by its
		// server id.
		dbh.insertDestacado(cv);
	}

	@AfterClass
	public static void parar() {
		twitter.stop();
		twitter = null;
	}

	// extras as the app puts them: id (server id; program id in the guide) and the guide's day
	private <T extends Activity> T abrir(Class<T> clase) {
		// The id is 31 for DetalleProgramaActivity (the program id), 301 for
		// DetalleProgramaDestActivity (the row's server id) and 201 for the news screens.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), clase).putExtra("args", "2026-12-10")
				.putExtra("id", clase == DetalleProgramaActivity.class ? 31L : clase == DetalleProgramaDestActivity.class ? 301L : 201L);
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	/**
	 * Clicks the view, then returns the share text that the screen shows.
	 */
	private String tocar(Activity a, int id) {
		a.findViewById(id).performClick();
		return ((TextView) a.findViewById(R.id.textoshare)).getText().toString();
	}

	// which shows: the share/check-in bar or the share buttons
	private String muestra(Activity a) {
		// Both parts can appear at once, giving "barrabotones", and an empty string means neither
		// shows.
		return (a.findViewById(R.id.linearshare).isShown() ? "barra" : "") + (a.findViewById(R.id.linearbtnsshare).isShown() ? "botones" : "");
	}

	private Intent siguiente(Activity a) {
		// Each call takes the next activity off the shadow's queue of started activities, so two
		// calls return two different intents.
		return shadowOf(a).getNextStartedActivity();
	}

	// the toast shown after the action, and the text tweeted meanwhile
	private String tuitear(Runnable accion) throws Exception {
		// Counts are taken first, so only the toast and the tweet that this action causes are
		// read; if there is no new tweet, the text after the bar is empty.
		final int antes = ShadowToast.shownToastCount(), tuits = twitter.publicados().size();
		accion.run();
		Canal.hasta(() -> ShadowToast.shownToastCount() > antes);
		List<String> p = twitter.publicados();
		return ShadowToast.getTextOfLatestToast() + "|" + (p.size() > tuits ? p.get(tuits) : "");
	}

	// TWClass as the share button starts it; the user follows the authorization page's link
	private TWClass ingresar(Activity a, String verificador) throws Exception {
		// With no stored token, the share click starts TWClass, and the test builds that activity
		// from the intent it was started with.
		a.findViewById(R.id.twshare).performClick();
		final TWClass tw = Robolectric.buildActivity(TWClass.class, siguiente(a)).setup().get();
		Canal.hasta(() -> shadowOf(tw.webView).getLastLoadedUrl() != null);
		// Fetches the authorization page that the WebView loaded and keeps the last href on it,
		// since the leading greedy match backtracks to the final one.
		String pagina = new Scanner(new URL(shadowOf(tw.webView).getLastLoadedUrl()).openStream()).useDelimiter("\\A").next();
		String enlace = pagina.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		shadowOf(tw.webView).getWebViewClient().shouldOverrideUrlLoading(tw.webView,
				verificador == null ? enlace : enlace.replaceAll("oauth_verifier=.*", "oauth_verifier=" + verificador));
		Canal.hasta(() -> tw.isFinishing());
		return tw;
	}

	@Test
	public void elCorreoLlevaAsuntoYTextoDeCadaPantalla() {
		DetalleNoticiaActivity noticia = abrir(DetalleNoticiaActivity.class);
		// The subject is the title; the body is the title, the description and the link, separated
		// by blank lines.
		assertEquals("River gano|River gano\n\nCronica\n\nhttp://n.example/201", correo(noticia));

		DetalleProgramaActivity programa = abrir(DetalleProgramaActivity.class);
		assertEquals("Imperdible Asado por @CanalNorte !", tocar(programa, R.id.share));
		assertEquals("botones", muestra(programa));
		// Back with the buttons showing brings the bar back without closing the screen.
		programa.onBackPressed();
		assertEquals("barra", muestra(programa));
		assertFalse(programa.isFinishing());
		assertEquals("Estoy viendo Asado por Canal Norte http://go.canalnorte.example", tocar(programa, R.id.checkin));
		assertEquals("Canal Norte Second Screen App!|Estoy viendo Asado por Canal Norte http://go.canalnorte.example", correo(programa));

		// a program neither stored nor fetched (no server): share and check-in have nothing to show
		programa = Robolectric.buildActivity(DetalleProgramaActivity.class, new Intent().putExtra("id", 99L)).setup().get();
		// Program 99 is neither stored nor fetched, so both texts are empty.
		assertEquals("|", tocar(programa, R.id.share) + "|" + tocar(programa, R.id.checkin));
		assertEquals("barra", muestra(programa));
	}

	private String correo(Activity a) {
		a.findViewById(R.id.mshare).performClick();
		// The mail goes through a chooser that wraps an ACTION_SEND intent of type message/rfc822.
		Intent elegir = siguiente(a), c = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + "message/rfc822", elegir.getAction() + c.getAction() + c.getType());
		return c.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + c.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void googlePlusRecibeElTextoYElEnlace() {
		DetalleNoticiaDestActivity noticia = abrir(DetalleNoticiaDestActivity.class);
		noticia.findViewById(R.id.gshare).performClick();
		// The news screen sends its title and link to Google+, separated by a space.
		assertEquals("River gano http://n.example/201", siguiente(noticia).getStringExtra(Intent.EXTRA_TEXT));

		DetalleProgramaDestActivity programa = abrir(DetalleProgramaDestActivity.class);
		assertEquals("Imperdible Asado por @CanalDemo !", tocar(programa, R.id.share));
		programa.findViewById(R.id.gshare).performClick();
		Intent plus = siguiente(programa);
		// On the featured program screen, the Google+ text replaces the "@" handle from the share
		// text with a "+" one.
		assertEquals(Intent.ACTION_SEND + " text/plain Imperdible Asado por +CanalDemo !",
				plus.getAction() + " " + plus.getType() + " " + plus.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void twitterIngresaGuardaElTokenYPublica() throws Exception {
		final DetalleNoticiaActivity noticia = abrir(DetalleNoticiaActivity.class);
		TWClass tw = ingresar(noticia, null);
		// A good login returns RESULT_OK and stores the flag and both token parts.
		assertEquals(Activity.RESULT_OK, shadowOf(tw).getResultCode());
		SharedPreferences prefs = tw.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("isTwitterLogedIn", false));
		assertFalse(prefs.getString("oauth_token", "").isEmpty() || prefs.getString("oauth_token_secret", "").isEmpty());
		// Delivering TWClass's result back to the news screen makes it tweet the title and the
		// link.
		assertEquals("Se compartio con exito|River gano http://n.example/201", tuitear(
				() -> shadowOf(noticia).receiveResult(new Intent(noticia, TWClass.class), Activity.RESULT_OK, null)));

		// signed in already: the program screen tweets its share text at once
		final DetalleProgramaActivity programa = abrir(DetalleProgramaActivity.class);
		tocar(programa, R.id.share);
		assertEquals("Se compartio con exito|Imperdible Asado por @CanalNorte !",
				tuitear(() -> programa.findViewById(R.id.twshare).performClick()));
		assertEquals("barra", muestra(programa));
	}

	@Test
	public void siFallaElIngresoATwitterSeCancelaYSiFallaLaPublicacionSeAvisa() throws Exception {
		final DetalleNoticiaActivity noticia = abrir(DetalleNoticiaActivity.class);
		TWClass tw = ingresar(noticia, "equivocado");
		// A wrong verifier cancels the login and stores no flag.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(tw).getResultCode());
		assertFalse(tw.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("isTwitterLogedIn"));

		// a stored token Twitter no longer takes
		noticia.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("isTwitterLogedIn", true).putString("oauth_token", "vencido").commit();
		// The rejected token gives the failure toast, and no tweet is recorded.
		assertEquals("No se pudo compartir|", tuitear(() -> noticia.findViewById(R.id.twshare).performClick()));
	}

	@Test
	public void facebookPublicaElFeedQueArmaCadaPantalla() {
		DetalleNoticiaActivity noticia = abrir(DetalleNoticiaActivity.class);
		noticia.findViewById(R.id.fbshare).performClick();
		// Fields in order: name, caption, description, picture, link; the caption is
		// Constantes.FACEBOOK_CAPTION_SHARE.
		assertEquals("River gano|Locos x el Asado|Cronica|http://n.example/201.jpg|http://n.example/201", publicado());

		DetalleProgramaActivity programa = abrir(DetalleProgramaActivity.class);
		tocar(programa, R.id.share);
		programa.findViewById(R.id.fbshare).performClick();
		// The program feed carries no picture, so that field reads "null".
		assertEquals("Asado|Canal Norte|Asado|null|http://www.canalnorte.example", publicado());
		assertEquals("barra", muestra(programa));
	}

	private String publicado() {
		// Reads the last feed in SimpleFacebook's published list and joins its five fields with
		// "|", and substring(1) drops the leading bar.
		List<?> feeds = ReflectionHelpers.getField(SimpleFacebook.getInstance(null), "mPublished");
		Object f = feeds.get(feeds.size() - 1);
		String s = "";
		for (String campo : new String[] { "mName", "mCaption", "mDescription", "mPicture", "mLink" })
			s += "|" + ReflectionHelpers.getField(f, campo);
		return s.substring(1);
	}
}
