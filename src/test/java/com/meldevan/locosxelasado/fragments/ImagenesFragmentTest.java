/*
 * Tests the gallery section, which shows the featured items stored in the local database as pager
 * pages. The test stores a gallery menu entry, one featured news item of type 1 and one video of
 * type 2, opens the section, and checks each page's text, its play icon and the screen its click
 * opens; it then leaves the section and checks the first page is no longer added.
 */
package com.meldevan.locosxelasado.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.DetalleNoticiaDestActivity;
import com.meldevan.locosxelasado.activities.MainActivity;
import com.meldevan.locosxelasado.activities.VideosYouTubeActivity;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.utilities.Extras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagenesFragmentTest {

	/**
	 * Takes alternating keys and values and stores every value as its String.valueOf text; an odd
	 * argument count makes the last key read past the array's end.
	 */
	private static ContentValues fila(Object... claveValor) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < claveValor.length; i += 2)
			cv.put((String) claveValor[i], String.valueOf(claveValor[i + 1]));
		return cv;
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void laGaleriaMuestraLosDestacadosYTocarlosAbreNoticiaOVideo() {
		// The server address is a closed local port, so any request made while opening the section
		// fails.
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION);
		dbh.insertMenu(fila("id", 4, "parent_id", -1, "URL", "/gallery/4"));
		// as SplashActivity stores the featured news and video
		dbh.insertDestacado(fila("type", 1, "id_server", 501, "titulo", "Vuelve",
				"titulo2", "Programas", "titulo3", "El <b>domingo</b>", "descripcion", "Todo"));
		dbh.insertDestacado(fila("type", 2, "id_server", 502, "titulo", "Vacio", "URL", "abc"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.selectItem(false, 4);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.imagenes_pager);
		// One page for each stored featured item.
		assertEquals(2, pager.getAdapter().getCount());

		// support-v4 r7 wraps each page's view in a frame
		View noticia = ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		assertEquals("Vuelve", texto(noticia, R.id.nombre_prog));
		// The news page shows its descripcion in fecha_prog and hides its play icon.
		assertEquals("Todo", texto(noticia, R.id.fecha_prog));
		assertEquals(View.GONE, noticia.findViewById(R.id.play_imagen).getVisibility());
		noticia.performClick();
		Intent abrir = shadowOf(main).getNextStartedActivity();
		assertEquals(DetalleNoticiaDestActivity.class.getName(), abrir.getComponent().getClassName());
		View pantalla = Robolectric.buildActivity(DetalleNoticiaDestActivity.class, abrir).setup().get().getWindow().getDecorView();
		assertEquals("Vuelve", texto(pantalla, R.id.titulo1));
		// The detail screen shows titulo3 with its HTML tags removed.
		assertEquals("El domingo", texto(pantalla, R.id.titulo3));

		View video = ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
		assertEquals("Vacio", texto(video, R.id.nombre_prog));
		// Only the video page shows the play icon; its click starts the video activity with the
		// stored URL as VIDEO_URL.
		assertEquals(View.VISIBLE, video.findViewById(R.id.play_imagen).getVisibility());
		video.performClick();
		abrir = shadowOf(main).getNextStartedActivity();
		assertEquals(VideosYouTubeActivity.class.getName(), abrir.getComponent().getClassName());
		assertEquals("abc", abrir.getStringExtra(Extras.VIDEO_URL));

		// leaving the gallery takes its pages out of the screen's fragments
		Fragment pagina = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
		main.selectItem(false, -1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pagina.isAdded());
	}
}
