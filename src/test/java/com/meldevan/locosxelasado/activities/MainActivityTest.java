package com.meldevan.locosxelasado.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ContentValues entrada(int id, int orden, String nombre, String accion) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("orden", orden);
		cv.put("parent_id", -1);
		cv.put("name", nombre);
		cv.put("URL", accion);
		cv.put("submenu", 0);
		return cv;
	}

	@Test
	public void elMenuIzquierdoMuestraLasEntradasGuardadas() {
		// no server: the home videos' request fails fast on a closed port
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, 2);
		dbh.insertMenu(entrada(10, 0, "Inicio", "/home"));
		dbh.insertMenu(entrada(11, 1, "Programacion", "/tv"));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// support-v4 r7 wraps a fragment's view in a frame
		ViewGroup menu = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager()
				.findFragmentById(R.id.left_menu_fragment).getView()).getChildAt(0);
		List<String> titulos = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			titulos.add(((TextView) menu.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("Inicio", "Programacion"), titulos);
	}
}
