/*
 * Tests the clubs section's news list and news detail. abrirClubes stores a single menu entry with
 * id 3 and action "/clubes/3", opens MainActivity and selects it, idling the main looper so the
 * section's fragment is in place. One test serves two news items and checks the list row and the
 * detail screen a tap opens; the other points at a closed local port and expects the no-news view.
 */
package com.meldevan.locosxelasado.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import canal.CanalServer;

import com.meldevan.locosxelasado.Canal;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.DetalleNoticiaActivity;
import com.meldevan.locosxelasado.activities.MainActivity;
import com.meldevan.locosxelasado.utilities.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClubesFragmentTest {

	private MainActivity abrirClubes() {
		ContentValues cv = new ContentValues();
		cv.put("id", 3);
		cv.put("parent_id", -1);
		cv.put("URL", "/clubes/3");
		new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION).insertMenu(cv);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.selectItem(false, 3);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void lasNoticiasSeListanYTocarUnaAbreSuDetalle() throws Exception {
		// Only the second item's section matches the entry's action, so the list must show exactly
		// one row.
		CanalServer server = Canal.arrancar("{\"news\":[{\"id\":2,\"section\":\"/noticias\"},"
				+ "{\"id\":1,\"title\":\"River\",\"category\":\"Futbol\",\"text\":\"Gran <b>partido</b><img src='f'/>\","
				+ "\"description\":\"Ver <a href='x'>cronica</a> &amp; <i>mas</i><img src='f'/>\",\"link\":\"l\",\"image\":\"i\","
				+ "\"pubDate\":\"2026-12-09 21:30:05\",\"section\":\"/clubes/3\"}]}");
		try {
			MainActivity main = abrirClubes();
			ListView lista = (ListView) main.findViewById(R.id.noticias);
			Canal.hasta(() -> lista.getCount() > 0);
			assertEquals(1, lista.getCount());
			View fila = lista.getAdapter().getView(0, null, lista);
			assertEquals("River", texto(fila, R.id.titulo1));
			assertEquals("Futbol", texto(fila, R.id.titulo2));
			// The row shows the description with its tags and entity rendered as plain text and no
			// character left for its image.
			assertEquals("Ver cronica & mas", texto(fila, R.id.descripcion));

			// The tap starts the detail activity, and that intent is then used to build it.
			lista.performItemClick(fila, 0, 0);
			Intent abrir = shadowOf(main).getNextStartedActivity();
			assertEquals(DetalleNoticiaActivity.class.getName(), abrir.getComponent().getClassName());
			View detalle = Robolectric.buildActivity(DetalleNoticiaActivity.class, abrir).setup().get().getWindow().getDecorView();
			assertEquals("River", texto(detalle, R.id.titulo1));
			assertEquals("Futbol", texto(detalle, R.id.titulo2));
			// The publish time, given as year-month-day with seconds, is shown as day.month.year,
			// a bar and hour:minute without seconds.
			assertEquals("09.12.2026 | 21:30", texto(detalle, R.id.fecha));
			// Only the first 11 characters of the detail description are compared.
			assertEquals("Ver cronica", texto(detalle, R.id.descripcion).substring(0, 11));
			// the text's image goes through URLImageParser
			Spanned cuerpo = (Spanned) ((TextView) detalle.findViewById(R.id.titulo3)).getText();
			assertEquals("Gran partido", cuerpo.toString().substring(0, 12));
			assertTrue(cuerpo.getSpans(0, 99, ImageSpan.class)[0].getDrawable().getClass().getName().contains("URLImageParser"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void sinServidorSeVeSinNoticias() throws Exception {
		// A closed local port makes the news request fail, which must show the no-news view.
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		MainActivity main = abrirClubes();
		View sinNoticias = main.findViewById(R.id.notabla);
		Canal.hasta(() -> sinNoticias.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, sinNoticias.getVisibility());
	}
}
