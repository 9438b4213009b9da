/*
 * Tests the main screen: its side menu, the section each entry opens, back handling, the web
 * sections, the contact mail, the share dialog and the alarm sync on start. abrir points the
 * server property at a closed local port, writes MENU into the local database and builds
 * MainActivity, keeping its controller in control for later recreation. menu, filas and
 * menuAbierto read the left menu's list, its row titles with the highlighted row marked, and
 * whether the menu is shown; seccion picks an entry and returns the class of the fragment then in
 * the container. The main looper is idled before each read so queued fragment work has run.
 */
package com.meldevan.locosxelasado.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import canal.CanalServer;

import com.google.android.gms.ads.AdView;
import com.meldevan.locosxelasado.Canal;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.fragments.*;
import com.meldevan.locosxelasado.modelos.AlarmaGuia;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.utilities.Extras;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// id, parent, action (also its title)[, pager page of a match entry]
	private static final String[] MENU = { "1,-1,/home", "2,-1,/tv", "3,-1,/clubes/3", "4,-1,/gallery/4",
			"5,-1,/videos/12", "6,-1,/vivo", "7,-1,/futbol", "8,-1,/tweet", "9,-1,/ajustes", "10,-1,/contact",
			"11,-1,/url/http://www.x.example/a", "71,7,/matches/hoy,0", "72,7,/mam/f1,1", "73,7,/zona/a,2",
			"74,7,/stats/primera" };

	private ActivityController<MainActivity> control;

	private MainActivity abrir() {
		// no server: the sections' requests fail fast on a closed port
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION);
		for (int i = 0; i < MENU.length; i++) {
			String[] e = MENU[i].split(",");
			ContentValues cv = new ContentValues();
			cv.put("id", e[0]);
			// orden follows the array index, which is the order the expected row lists use.
			cv.put("orden", i);
			cv.put("parent_id", e[1]);
			// name and URL both get the action, so each row's title is its action string.
			cv.put("name", e[2]);
			cv.put("URL", e[2]);
			// Only entry 7 is flagged as having a submenu, so tapping it lists its children
			// instead of opening a section.
			cv.put("submenu", e[0].equals("7") ? 1 : 0);
			if (e.length > 3) {
				cv.put("type", "8");
				cv.put("viewpager_page", e[3]);
			}
			dbh.insertMenu(cv);
		}
		// control is kept for tests that recreate this same activity later.
		return (control = Robolectric.buildActivity(MainActivity.class).setup()).get();
	}

	private ListView menu(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		// The menu's ListView is the first child of the left menu fragment's root view.
		return (ListView) ((ViewGroup) main.getSupportFragmentManager()
				.findFragmentById(R.id.left_menu_fragment).getView()).getChildAt(0);
	}

	// titles of the menu's rows, the highlighted one marked with *
	private String filas(MainActivity main) {
		ListView menu = menu(main);
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < menu.getCount(); i++) {
			// Rows come straight from the adapter with no recycled view, so rows outside the
			// visible area are read too.
			TextView fila = (TextView) menu.getAdapter().getView(i, null, menu);
			// A row counts as highlighted only when its background color equals the naranja color
			// resource.
			boolean naranja = ((ColorDrawable) fila.getBackground()).getColor() == main.getResources().getColor(R.color.naranja);
			filas.add(fila.getText() + (naranja ? "*" : ""));
		}
		return filas.toString();
	}

	private boolean menuAbierto(MainActivity main) {
		// Whether the menu is shown is read from the list's grandparent view.
		return ((View) menu(main).getParent().getParent()).getVisibility() == View.VISIBLE;
	}

	private Class<?> seccion(MainActivity main, int id) {
		main.selectItem(false, id);
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing any entry must also close the menu.
		assertFalse(menuAbierto(main));
		return main.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
	}

	@Test
	public void lasEntradasAbrenSusSeccionesYElSubmenuSeMuestraYSeDeja() {
		MainActivity main = abrir();
		// Home is highlighted at start, and the children of entry 7 are not listed at top level.
		String inicio = "[/home*, /tv, /clubes/3, /gallery/4, /videos/12, /vivo, /futbol, /tweet, /ajustes, /contact, "
				+ "/url/http://www.x.example/a]";
		assertEquals(inicio, filas(main));
		assertTrue(menuAbierto(main));
		// The home entry opens VideosFragment, the same fragment class the videos entry opens.
		assertEquals(VideosFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
		assertTrue(((ViewGroup) main.findViewById(R.id.llponele)).getChildAt(0) instanceof AdView);

		// Entry 7 is left out here because it opens its submenu instead of a section.
		int[] ids = { 1, 2, 3, 4, 5, 6, 8, 9, 10, 11 };
		Class<?>[] secciones = { VideosFragment.class, ProgramacionFragment.class, ClubesFragment.class,
				ImagenesFragment.class, VideosFragment.class, VivoFragment.class, TweetFragment.class,
				AjustesFragment.class, ContactFragment.class, WebViewFragment.class };
		for (int i = 0; i < ids.length; i++)
			assertEquals(MENU[ids[i] - 1], secciones[i], seccion(main, ids[i]));
		// The url entry loads the text after "/url/" in its WebView.
		assertEquals("http://www.x.example/a", shadowOf((WebView) main.findViewById(R.id.container)
				.findViewById(R.id.webView)).getLastLoadedUrl());

		main.findViewById(R.id.menuLeft).performClick();
		assertTrue(menuAbierto(main));
		// a tap on the entry with children
		menu(main).performItemClick(null, 6, 0);
		assertTrue(menuAbierto(main));
		// The submenu lists the way back first, then its parent highlighted and the children in
		// stored order.
		assertEquals("[VOLVER AL INICIO, /futbol*, /matches/hoy, /mam/f1, /zona/a, /stats/primera]", filas(main));
		assertEquals(FragmentStatePagerSupport.class, seccion(main, 71));
		assertEquals(FragmentStatePagerSupport.class, seccion(main, 72));
		assertEquals(FragmentStatePagerSupport.class, seccion(main, 73));
		assertEquals(EstadisticasFragment.class, seccion(main, 74));
		// Opening a child moves the highlight from the parent to that child.
		assertEquals("[VOLVER AL INICIO, /futbol, /matches/hoy, /mam/f1, /zona/a, /stats/primera*]", filas(main));

		// Selecting -1 brings back the top-level list with home highlighted again.
		main.selectItem(false, -1);
		assertEquals(inicio, filas(main));
	}

	@Test
	public void alRecrearseSigueLaSeccionAbierta() {
		abrir();
		// This second activity reads the menu rows abrir stored in the shared database.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(AjustesFragment.class, seccion(c.get(), 9));
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// A single child in the container shows the restored section is not added a second time on
		// recreation.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.container)).getChildCount());
		assertEquals(AjustesFragment.class, c.get().getSupportFragmentManager().findFragmentById(R.id.container).getClass());
	}

	@Test
	public void atrasAvisaYSoloSaleSiSeRepiteAntesDeTresSegundos() {
		MainActivity main = abrir();
		main.onBackPressed();
		// The first back press only shows the warning toast.
		assertEquals("Volver a presionar para salir.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// After three seconds the warning has expired, so the next press warns again instead of
		// exiting; only the press right after it finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	// a WebView section: its address, the page once loaded, the "no page" text once it failed
	private void pagina(MainActivity main, int id, int web, String direccion) {
		main.selectItem(false, id);
		shadowOf(Looper.getMainLooper()).idle();
		View seccion = main.findViewById(R.id.container);
		WebView webView = (WebView) seccion.findViewById(web);
		assertEquals(direccion, shadowOf(webView).getLastLoadedUrl());
		WebViewClient cliente = shadowOf(webView).getWebViewClient();
		cliente.onPageFinished(webView, direccion);
		// Visibility codes are 0 for VISIBLE and 8 for GONE: a load that finishes without error
		// shows the WebView and hides both the no-page text and the progress view.
		assertEquals("0 8 8", webView.getVisibility() + " " + seccion.findViewById(R.id.notwebpage).getVisibility()
				+ " " + seccion.findViewById(R.id.progress).getVisibility());
		// An error followed by the finish of that load hides the WebView and shows the no-page
		// text.
		cliente.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "sin red", direccion);
		cliente.onPageFinished(webView, direccion);
		assertEquals("8 0", webView.getVisibility() + " " + seccion.findViewById(R.id.notwebpage).getVisibility());
		// the next page that loads is shown
		cliente.onPageStarted(webView, direccion, null);
		cliente.onPageFinished(webView, direccion);
		assertEquals("0 8", webView.getVisibility() + " " + seccion.findViewById(R.id.notwebpage).getVisibility());
	}

	@Test
	public void twitterYLasPaginasMuestranLaPaginaOElAvisoSiNoCarga() {
		MainActivity main = abrir();
		// Entry 8 uses its own WebView id and an address from string resources; entry 11 uses the
		// address from its menu action.
		pagina(main, 8, R.id.webv, main.getString(R.string.tweet_tv_url));
		pagina(main, 11, R.id.webView, "http://www.x.example/a");
		// after a Facebook login the page itself loads again, not the login's address
		WebView web = (WebView) main.findViewById(R.id.webView);
		// Returning true tells the WebView the client handled the login-success address itself,
		// and the client loads the section's own address instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://m.facebook.com/plugins/login_success.php?refsrc=https%3A%2F%2Fm.facebook.com"));
		assertEquals("http://www.x.example/a", shadowOf(web).getLastLoadedUrl());
		// the system recreates the screen: the page keeps its address
		control.recreate();
		web = (WebView) control.get().findViewById(R.id.webView);
		assertEquals("http://www.x.example/a", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void contactoRedactaUnMailAlCanal() {
		MainActivity main = abrir();
		main.selectItem(false, 10);
		shadowOf(Looper.getMainLooper()).idle();
		// The contact entry starts a chooser whose EXTRA_INTENT is the mail to send.
		Intent elegir = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		Intent mail = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " message/rfc822", mail.getAction() + " " + mail.getType());
		assertArrayEquals(new String[] { "contacto@locosxelasado.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void elDialogoDeCompartirEnviaSuTextoYSeCierra() {
		MainActivity main = abrir();
		Intent datos = new Intent().putExtra("video", "abc");
		// Request code 13 with RESULT_OK and a "video" extra is what makes the activity show the
		// share dialog.
		main.onActivityResult(13, Activity.RESULT_OK, datos);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		dialogo.findViewById(R.id.btnShare).performClick();
		Intent enviar = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND + " text/plain", enviar.getAction() + " " + enviar.getType());
		assertEquals(Extras.YOUTUBE_BASE + datos, enviar.getStringExtra(Intent.EXTRA_TEXT));
		dialogo.findViewById(R.id.btnShareCerrar).performClick();
		assertFalse(dialogo.isShowing());
	}

	@Test
	public void alArrancarGuardaLasAlarmasQueElServidorTieneDelDispositivo() throws Exception {
		// The server's programs list gives program 31 its name.
		final CanalServer server = Canal.arrancar("{\"programs\":[{\"program_id\":31,\"name\":\"Asado\"}]}");
		try {
			// The alarm is first registered on the server for device dev1; the wait until one
			// alarms request is recorded makes sure it exists before the screen starts.
			ServicesRestCliente.setAlarm("dev1", 31, 1, 2, null);
			Canal.hasta(new Callable<Boolean>() {
				public Boolean call() {
					return server.recibidos("alarms").size() == 1;
				}
			});
			// The stored registration id is the device whose alarms MainActivity asks the server
			// for when it starts.
			RuntimeEnvironment.getApplication().getSharedPreferences("com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE).edit()
					.putString("com.meldevan.locosxelasado.devregid", "dev1").commit();
			Robolectric.buildActivity(MainActivity.class).setup();
			final DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION);
			Canal.hasta(new Callable<Boolean>() {
				public Boolean call() {
					return !dbh.getAlarmas().isEmpty();
				}
			});
			AlarmaGuia alarma = dbh.getAlarmas().get(0);
			// The expected line is server id, program id, program name, repetition and schedule,
			// the last two matching the 1 and 2 given to setAlarm.
			assertEquals("1 31 Asado 1 2", alarma.getIdServer() + " " + alarma.getIdPrograma() + " "
					+ alarma.getNombrePrograma() + " " + alarma.getRepeticion() + " " + alarma.getHorario());
		} finally {
			// Stopping the server in finally frees it even when an assertion fails.
			server.stop();
		}
	}
}
