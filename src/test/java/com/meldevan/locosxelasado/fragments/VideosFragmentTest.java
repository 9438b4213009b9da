/*
 * Opens MainActivity against local servers whose JSON comes from video() and videos(). It checks
 * the default video list, the list of one category menu entry, pull-to-refresh, taps that open a
 * player or a YouTube page, and the empty state with no server. The list holds a pull-to-refresh
 * header and footer, so titulos, esperarFilas and tocar count rows from position 1 and expect two
 * more rows than videos. Servers are stopped in finally blocks.
 */
package com.meldevan.locosxelasado.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import canal.CanalServer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meldevan.locosxelasado.Canal;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.MainActivity;
import com.meldevan.locosxelasado.activities.VideosYouTubeActivity;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.utilities.Extras;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {

	private MainActivity main;

	private static String video(int id, String titulo, String seccion) {
		// Every video gets url "yt" + id, which the tap tests look for in the opened intent. Its
		// section ties it to a category URL such as "/videos/12".
		return "{\"id\":" + id + ",\"title\":\"" + titulo + "\",\"description\":\"d\",\"url\":\"yt" + id
				+ "\",\"image\":\"i\",\"section\":\"" + seccion + "\"}";
	}

	private static String videos(String... v) {
		return "{\"videos\":[" + String.join(",", v) + "]}";
	}

	private ListView lista() {
		return (ListView) main.findViewById(R.id.container).findViewById(android.R.id.list);
	}

	// the rows between the pull-to-refresh header and footer
	private List<String> titulos() {
		List<String> titulos = new ArrayList<String>();
		// For example, five videos make seven rows, and i runs from 1 to 5.
		for (int i = 1; i < lista().getCount() - 1; i++)
			titulos.add(((TextView) fila(i).findViewById(R.id.nombre_prog)).getText().toString());
		return titulos;
	}

	private View fila(int i) {
		return lista().getAdapter().getView(i, null, lista());
	}

	private void esperarFilas(final int filas) throws Exception {
		Canal.hasta(new Callable<Boolean>() {
			public Boolean call() {
				// The two extra rows are the header and footer. lista() may be null before the
				// fragment is shown.
				return lista() != null && lista().getCount() == filas + 2;
			}
		});
	}

	private Intent tocar(int pos) {
		// pos counts the header row, so tocar(2) taps the second video.
		lista().performItemClick(fila(pos), pos, pos);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void laCategoriaListaSusVideosTirarSumaLosAnterioresYTocarAbreElVideo() throws Exception {
		String seccion = video(9, "Vacio", "/videos/12") + "," + video(8, "Asado EN VIVO", "") + ","
				+ video(7, "Chori", "/videos/12") + "," + video(6, "Pollo", "/videos/12") + ","
				+ video(5, "Matambre", "/videos/12");
		CanalServer conMas = Canal.arrancar(videos(seccion, video(4, "Achuras", "/videos/12")));
		// Read right after conMas starts and before the next start replaces it. Setting it back
		// later points the app at conMas.
		String otro = System.getProperty("locosxelasado.server");
		CanalServer server = Canal.arrancar(videos(seccion));
		ContentValues cv = new ContentValues();
		cv.put("id", 5);
		cv.put("parent_id", -1);
		cv.put("name", "Recetas");
		cv.put("URL", "/videos/12");
		cv.put("submenu", 0);
		// Menu entry 5 opens the "/videos/12" category, which lists only videos whose section
		// matches.
		new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION).insertMenu(cv);
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			esperarFilas(5);
			// The default list shows every video in server order, the live one included.
			assertEquals(Arrays.asList("Vacio", "Asado EN VIVO", "Chori", "Pollo", "Matambre"), titulos());

			main.selectItem(false, 5);
			esperarFilas(4);
			// Video 8 has an empty section, so the category leaves it out.
			assertEquals(Arrays.asList("Vacio", "Chori", "Pollo", "Matambre"), titulos());
			assertEquals(View.GONE, fila(1).findViewById(R.id.vivo).getVisibility());
			lista().setSelection(2);
			Canal.hasta(new Callable<Boolean>() {
				public Boolean call() {
					return lista().getFirstVisiblePosition() == 2;
				}
			});

			// the server now holds an older video; pull the list as the library does
			System.setProperty("locosxelasado.server", otro);
			PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_list);
			// The listener is private in the library, so it is read by reflection and called the
			// way a real pull would call it.
			Field oyente = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			oyente.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) oyente.get(pull)).onRefresh(pull);
			esperarFilas(5);
			assertEquals(Arrays.asList("Vacio", "Chori", "Pollo", "Matambre", "Achuras"), titulos());
			// The older video is added at the end, and the scroll position is kept rather than
			// reset to the top.
			assertEquals(2, lista().getFirstVisiblePosition());

			// the header row shifts positions by one: row 2 is "Chori"
			Intent abrir = tocar(2);
			assertEquals(VideosYouTubeActivity.class.getName(), abrir.getComponent().getClassName());
			assertEquals("yt7", abrir.getStringExtra(Extras.VIDEO_URL));
			VideosYouTubeActivity yt = Robolectric.buildActivity(VideosYouTubeActivity.class, abrir).setup().get();
			WebView web = (WebView) ((ViewGroup) yt.findViewById(android.R.id.content)).getChildAt(0);
			// The player loads the embed page for the url that the row carried.
			assertTrue(shadowOf(web).getLastLoadedUrl().contains("youtube.com/embed/yt7"));

			// a pull that fails ends its spinner
			System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
			// Enters the refreshing state first, as a pull does, so the wait below can see the
			// failed load end it.
			pull.setRefreshing(false);
			((PullToRefreshBase.OnRefreshListener) oyente.get(pull)).onRefresh(pull);
			Canal.hasta(() -> !pull.isRefreshing());
			assertFalse(pull.isRefreshing());
		} finally {
			server.stop();
			// Both servers are stopped even when an assertion fails.
			conMas.stop();
		}
	}

	@Test
	public void unTituloEnVivoLlevaLaMarcaYEnVivoOFinalizadoAbrenLaPaginaDeYouTube() throws Exception {
		CanalServer server = Canal.arrancar(videos(video(3, "Asado EN VIVO", ""), video(2, "Fecha FINALIZADO", "")));
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			esperarFilas(2);
			// Only a title containing "EN VIVO" shows the live mark.
			assertEquals(View.VISIBLE, fila(1).findViewById(R.id.vivo).getVisibility());
			assertEquals(View.GONE, fila(2).findViewById(R.id.vivo).getVisibility());
			for (int pos = 1; pos <= 2; pos++) {
				Intent abrir = tocar(pos);
				assertEquals(Intent.ACTION_VIEW, abrir.getAction());
				// pos 1 is video 3 and pos 2 is video 2, hence 4 - pos. Both open a watch?v= page
				// with ACTION_VIEW instead of VideosYouTubeActivity.
				assertTrue(abrir.getDataString().endsWith("watch?v=yt" + (4 - pos)));
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void sinServidorSeVeSinVideosYSeVaElProgreso() throws Exception {
		// No server is started in this test, so the first load fails and the screen must fall back
		// to its empty state.
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View sinVideos = main.findViewById(R.id.notabla);
		Canal.hasta(new Callable<Boolean>() {
			public Boolean call() {
				return sinVideos.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, sinVideos.getVisibility());
		// The progress view is hidden after the failure too, not left showing.
		assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
	}
}
