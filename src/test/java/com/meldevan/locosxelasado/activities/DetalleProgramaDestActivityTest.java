/*
 * Tests the featured-program detail screen: abrir stores one featured program with server id 700
 * and opens the activity with that id as the "id" extra, and texto reads a TextView's text so each
 * test compares what the screen shows.
 */
package com.meldevan.locosxelasado.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetalleProgramaDestActivityTest {

	// a featured program of that day, from 00:00 to 23:59
	private Activity abrir(String dia) {
		ContentValues cv = new ContentValues();
		cv.put("id_server", 700);
		cv.put("name", "Asado");
		cv.put("descripcion", "De <a href='x'>parrilla</a>");
		cv.put("date_start", dia);
		cv.put("date_end", dia);
		cv.put("hour_start", "00:00");
		cv.put("hour_end", "23:59");
		cv.put("hour_string", "00:00 - 23:59");
		// The row has to be stored before the activity is built, because the screen looks it up by
		// id 700 while it is set up.
		new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION).insertDestacado(cv);
		Intent intent = new Intent().putExtra("id", 700L);
		return Robolectric.buildActivity(DetalleProgramaDestActivity.class, intent).setup().get();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void elProgramaDestacadoMuestraSusDatosYAhora() {
		// With today's date the 00:00 to 23:59 span surrounds the current time, so the ahora view
		// shows the "now" string.
		Activity detalle = abrir(LocalDate.now().toString());
		assertEquals("Asado", texto(detalle, R.id.nombre_prog));
		assertEquals("00:00 - 23:59", texto(detalle, R.id.horario));
		assertEquals("De parrilla", texto(detalle, R.id.desc));
		assertEquals(detalle.getString(R.string.ahora), texto(detalle, R.id.ahora));
	}

	@Test
	public void unProgramaDeOtroDiaMuestraElDia() {
		// A program on another day shows that day instead, as short weekday, two-digit day and
		// short month.
		assertEquals("Wed 02 Jan", texto(abrir("2030-01-02"), R.id.ahora));
	}
}
