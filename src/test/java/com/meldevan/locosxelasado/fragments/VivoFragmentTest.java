/*
 * Opens the live-feed screen through a "/vivo" menu entry and feeds it posts of several types from
 * local servers built by canal(). The last post in the server's list appears as row 0. ve and ves
 * read what a row actually shows, giving null for anything under a hidden view, so one assert
 * covers both texts and visibility. Each canal call starts a new server that the app then talks
 * to, so a test changes the feed by starting another one. All servers are kept in servers and
 * stopped after each test. pasar moves the main looper's clock forward for the countdown and the
 * periodic reload.
 */
package com.meldevan.locosxelasado.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import canal.CanalServer;

import com.meldevan.locosxelasado.Canal;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.MainActivity;
import com.meldevan.locosxelasado.modelos.TriviaVivo;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.time.Duration;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VivoFragmentTest {

	/**
	 * Every server a test starts, so parar can stop them all.
	 */
	private final List<CanalServer> servers = new ArrayList<>();
	private final DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION);
	private static final String P = "com.meldevan.locosxelasado.";
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(P + "sprefs", Context.MODE_PRIVATE);
	private MainActivity main;
	/**
	 * Kept so the trivia test can pause and resume the activity.
	 */
	private ActivityController<MainActivity> control;

	@After
	public void parar() {
		for (CanalServer server : servers)
			server.stop();
	}

	// a live post as the server sends it; "extra" holds its type's own fields
	private static String post(int id, int tipo, String extra) {
		return "{'id':" + id + ",'type':" + tipo + ",'hour':'h" + id + "','seconds':1,'text':'t" + id
				+ "','program':'p'" + extra + "}";
	}

	private CanalServer canal(String... posts) throws Exception {
		// program_live becomes the header title "EN VIVO: P". The quotes are swapped before the
		// server starts.
		servers.add(Canal.arrancar(("{'program_live':'P','live':[" + String.join(",", posts) + "]}").replace('\'', '"')));
		return servers.get(servers.size() - 1);
	}

	// taps the /vivo menu entry and waits for the fragment's first load
	private void abrir() throws Exception {
		// Only the first call creates the menu entry, the device id and the activity. Later calls
		// reopen the screen in the same activity.
		if (main == null) {
			ContentValues cv = new ContentValues();
			cv.put("id", 6);
			cv.put("parent_id", -1);
			cv.put("URL", "/vivo");
			dbh.insertMenu(cv);
			prefs.edit().putString(P + "devregid", "R9").commit();
			main = (control = Robolectric.buildActivity(MainActivity.class).setup()).get();
		}
		ListView antes = lista();
		main.selectItem(false, 6);
		// Reopening builds a new ListView, so comparing with the one held before tells this load
		// apart from the previous screen. A hidden progress view means the load has finished.
		Canal.hasta(() -> lista() != antes
				&& ((View) lista().getParent()).findViewById(R.id.progress).getVisibility() != View.VISIBLE);
	}

	private ListView lista() {
		return (ListView) main.findViewById(R.id.vivo);
	}

	private View fila(int i) {
		return lista().getAdapter().getView(i, null, lista());
	}

	// what the view shows inside v: its text ("" if no text), null while it or a parent is hidden
	private static String ve(View v, int id) {
		View vista = v.findViewById(id);
		// Walks from the view up to v but not v itself, so the visibility of v and anything above
		// it does not count.
		for (View p = vista; p != v; p = (View) p.getParent())
			if (p.getVisibility() != View.VISIBLE)
				return null;
		// Views that are not text, such as images, give "" when shown, so shown and hidden images
		// can be told apart.
		return vista instanceof TextView ? ((TextView) vista).getText().toString() : "";
	}

	private String[] ves(int fila, int... ids) {
		View v = fila(fila);
		String[] textos = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			textos[i] = ve(v, ids[i]);
		return textos;
	}

	private static void pasar(int segundos) {
		// Runs the main-thread tasks that fall due within that many seconds of the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
	}

	private static String[] a(String... textos) {
		return textos;
	}

	private boolean celeste(View fila, int id) {
		Object fondo = fila.findViewById(id).getBackground();
		// Only a plain color background in celeste counts as marked.
		return fondo instanceof ColorDrawable && ((ColorDrawable) fondo).getColor() == main.getResources().getColor(R.color.celeste);
	}

	@Test
	public void elVivoMuestraCadaPublicacionConSuHoraYPrograma() throws Exception {
		canal(post(1, 3, ""), post(2, 1, ",'img_url':'i'"), post(3, 0, ",'img_url':'i','video':'http://v3'"),
				post(4, 2, ",'link':'http://l4'"), post(5, 2, ",'link':'http://l5','img_url':'i'"),
				post(6, 4, ",'quiz_title':'q','quiz_options':['a','b','c']"),
				post(7, 5, ",'challenge_title':'c','challenge_options':['x','y'],'challenge_seconds_f':60"));
		abrir();

		View raiz = main.findViewById(R.id.container);
		// The header shows with no text of its own, and the title comes from program_live.
		assertArrayEquals(a("", "EN VIVO: P"), a(ve(raiz, R.id.header), ve(raiz, R.id.titulo_header)));
		assertArrayEquals(a("h7", "c", "x", "y"), ves(0, R.id.hora, R.id.tripregunta, R.id.topt1, R.id.topt2));
		// The poll has three options, so the fourth stays hidden.
		assertArrayEquals(a("h6", "q", "a", "c", null), ves(1, R.id.hora, R.id.pregunta, R.id.opt1, R.id.opt3, R.id.opt4));
		assertArrayEquals(a("h5", "t5", "p", ""), ves(2, R.id.hora, R.id.texto_link, R.id.link_programa, R.id.foto_link));
		// Post 4 has no img_url, so its picture is hidden. Post 5 has one and shows it.
		assertArrayEquals(a("h4", "t4", "p", null), ves(3, R.id.hora, R.id.texto_link, R.id.link_programa, R.id.foto_link));
		assertArrayEquals(a("h3", "t3", "p", ""), ves(4, R.id.hora, R.id.texto_video, R.id.video_programa, R.id.foto_video));
		assertArrayEquals(a("h2", "t2", "p", ""), ves(5, R.id.hora, R.id.texto_imagen, R.id.imagen_programa, R.id.foto_imagen));
		// The text post shows no video view.
		assertArrayEquals(a("h1", "t1", "p", null), ves(6, R.id.hora, R.id.texto_texto, R.id.texto_programa, R.id.video));

		fila(4).findViewById(R.id.foto_video).performClick();
		assertEquals("http://v3", shadowOf(main).getNextStartedActivity().getDataString());
		View link = fila(3);
		link.performClick();
		assertEquals("http://l4", shadowOf(main).getNextStartedActivity().getDataString());
		// the link post's row reused for the image post opens nothing
		lista().getAdapter().getView(5, link, lista()).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void laEncuestaGuardaYEnviaUnaSolaRespuesta() throws Exception {
		CanalServer server = canal(post(1, 4, ",'quiz_title':'q','quiz_options':['a','b','c','d']"));
		abrir();
		View fila = fila(0);
		fila.findViewById(R.id.opt4).performClick();
		fila.findViewById(R.id.opt1).performClick();
		// Only the first tap counts: opt4 stays marked and the later opt1 tap is ignored.
		assertTrue(celeste(fila, R.id.opt4));
		assertFalse(celeste(fila, R.id.opt1));
		Canal.hasta(() -> !server.recibidos("polls/answers").isEmpty());

		abrir();
		// After reopening, the answer comes back from storage and still marks opt4.
		assertTrue(celeste(fila(0), R.id.opt4));
		assertFalse(celeste(fila(0), R.id.opt1));
		assertEquals(1, server.recibidos("polls/answers").size());
		// TreeMap sorts the keys so the string does not depend on the map's order. answer counts
		// options from 1.
		assertEquals("{answer=4, device=R9, poll=1}", new TreeMap<>(server.recibidos("polls/answers").get(0)).toString());

		// a tap marks its own row; that row reused for an unanswered poll shows no answer
		String dos = ",'quiz_title':'r','quiz_options':['e','f']";
		// A new server with two more polls. The newer one, post 3, is row 0.
		canal(post(2, 4, dos), post(3, 4, dos));
		abrir();
		View tres = fila(0), otra = fila(1);
		tres.findViewById(R.id.opt1).performClick();
		// Only the tapped row is marked, both in the list and when its view is reused for row 1.
		assertArrayEquals(new boolean[] { true, false, false }, new boolean[] { celeste(tres, R.id.opt1),
				celeste(otra, R.id.opt1), celeste(lista().getAdapter().getView(1, tres, lista()), R.id.opt1) });
	}

	@Test
	public void laTriviaCuentaPideLosDatosYAlTerminarNoAceptaRespuesta() throws Exception {
		String trivia = ",'challenge_title':'c','challenge_options':['x','y'],'challenge_seconds_f':";
		// Post 2, with 300 seconds, is row 0. Post 1, with 1 second, is row 1 and has run out by
		// the time it is checked.
		CanalServer server = canal(post(1, 5, trivia + 1), post(2, 5, trivia + 300));
		// The form fields start from these saved values.
		prefs.edit().putString(P + "name", "Ana").putString(P + "mail", "a@x").putString(P + "dni", "1").commit();
		abrir();
		String antes = ve(fila(0), R.id.tiempo);
		pasar(1);
		// the wait for the load may have run one second of the clock
		assertTrue("05:00 04:59 04:58".contains(antes + " " + ve(fila(0), R.id.tiempo)));
		// a dialog over the screen pauses it, no stop: still one second a second
		control.pause().resume();
		long s = ((TriviaVivo) lista().getAdapter().getItem(0)).getSeconds();
		pasar(1);
		// Exactly one fewer: resuming neither stops the countdown nor makes it run faster.
		assertEquals(s - 1, ((TriviaVivo) lista().getAdapter().getItem(0)).getSeconds());

		assertEquals("Trivia terminada", ve(fila(1), R.id.tiempo));
		fila(1).findViewById(R.id.tri_op1).performClick();
		// A finished trivia opens no form.
		assertNull(ShadowDialog.getLatestDialog());

		fila(0).findViewById(R.id.tri_op2).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		View campos = popup.getWindow().getDecorView();
		assertArrayEquals(a("Ana", "a@x", "1"), a(ve(campos, R.id.nombre), ve(campos, R.id.mail), ve(campos, R.id.dni)));
		EditText dni = (EditText) popup.findViewById(R.id.dni);
		dni.setText("");
		popup.findViewById(R.id.enviar).performClick();
		// An empty dni is rejected with a toast, and the form stays open.
		assertEquals(main.getString(R.string.triv_invalid), ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());

		dni.setText("2");
		popup.findViewById(R.id.enviar).performClick();
		assertFalse(popup.isShowing());
		// Sending saves the edited dni back to prefs for the next form.
		assertEquals("2", prefs.getString(P + "dni", ""));
		// The answer is stored locally under trivia id 2.
		assertEquals(2, dbh.getRespuestaForPregunta(2));
		assertEquals(R.drawable.trivia_checkbox_on,
				shadowOf(((ImageView) fila(0).findViewById(R.id.check2)).getDrawable()).getCreatedFromResId());
		// the answered row reused for the other trivia shows no option checked
		assertNotEquals(R.drawable.trivia_checkbox_on, shadowOf(((ImageView) lista().getAdapter().getView(1, fila(0), lista())
				.findViewById(R.id.check2)).getDrawable()).getCreatedFromResId());
		Canal.hasta(() -> !server.recibidos("trivias/answers").isEmpty());
		// The sent answer carries the form fields and the device id set in abrir.
		assertEquals("{answer=2, device=R9, dni=2, mail=a@x, name=Ana, trivia=2}",
				new TreeMap<>(server.recibidos("trivias/answers").get(0)).toString());
	}

	@Test
	public void cadaTreintaSegundosPoneArribaLoNuevoSinRepetir() throws Exception {
		String texto = post(1, 3, ""), video = post(2, 0, ",'img_url':'i','video':'v'"),
				encuesta = post(3, 4, ",'quiz_title':'q','quiz_options':['a','b']");
		canal(texto);
		abrir();
		canal(texto, video, encuesta);
		// Reaches the 30-second reload, which reads from the newest server.
		pasar(30);
		Canal.hasta(() -> lista().getCount() > 1);
		// Three rows, not four: the text post already shown is not added again.
		assertEquals(3, lista().getCount());
		// The new posts go on top, last one first, above the older text.
		assertArrayEquals(a("q", "t2", "p", "t1"), a(ve(fila(0), R.id.pregunta), ve(fila(1), R.id.texto_video),
				ve(fila(1), R.id.video_programa), ve(fila(2), R.id.texto_texto)));

		canal(texto, video, encuesta, post(4, 3, ""));
		pasar(30);
		Canal.hasta(() -> lista().getCount() > 3);
		assertEquals(4, lista().getCount());
		// Post 4 is last in the server's list, so it goes to the top.
		assertEquals("t4", ve(fila(0), R.id.texto_texto));
	}

	@Test
	public void sinServidorMuestraQueNoHayContenido() throws Exception {
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		abrir();
		View raiz = main.findViewById(R.id.container);
		// Only the empty-state text shows, while the list and header are hidden.
		assertArrayEquals(a("No hay contenido en vivo", null, null),
				a(ve(raiz, R.id.notabla), ve(raiz, R.id.vivo), ve(raiz, R.id.header)));
	}
}
