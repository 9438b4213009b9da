/*
 * Drives the guide, program-detail and settings screens through Robolectric against a local
 * server, started for each test from JSON built by programa(). The tests and the activities share
 * the app database through dbh. Menu rows inserted here decide what MainActivity.selectItem opens,
 * and stored programs and alarms are read back to check what a screen saved. Loads and saves
 * finish after the triggering call returns, so every check on them first waits through
 * Canal.hasta. aceptarAlarma is the single path that sets an alarm, and the toast text it returns
 * tells each outcome apart.
 */
package com.meldevan.locosxelasado.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import canal.CanalServer;

import com.meldevan.locosxelasado.Canal;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.DetalleProgramaActivity;
import com.meldevan.locosxelasado.activities.MainActivity;
import com.meldevan.locosxelasado.modelos.Programa;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The TV guide, a program's detail with its alarm, and the settings that list the alarms
@RunWith(RobolectricTestRunner.class)
public class ProgramacionFragmentTest {

	/**
	 * Reads and writes the same database the activities use. That is how inserted menu rows reach
	 * MainActivity and how saved programs and alarms are checked afterwards.
	 */
	DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION);
	CanalServer server;
	/**
	 * Moved one day ahead in arrancar. dia is its yyyy-MM-dd form, the date that program 7 (day 1)
	 * falls on.
	 */
	Calendar manana = Calendar.getInstance();
	String dia;

	// a guide program with the fields the app stores (id = program_id)
	static String programa(int id, int dia, String nombre, String desde, String hasta) {
		// Explicit indexes reuse arguments while plain ones keep counting. So programa(7, 1,
		// "Parrilla", "21:00", "22:00") gives program_id 7, description "De Parrilla" and
		// hour_string "21:00 a 22:00". Single quotes become double quotes at the end, so names
		// must not contain a quote.
		return String.format("{'id':%d,'program_id':%1$d,'day':%d,'name':'%s','description':'De %3$s','image':'',"
				+ "'hour_start':'%s','hour_end':'%s','hour_string':'%4$s a %5$s','time_start':0,'duration':0,'hour_start_minutes':0,"
				+ "'hour_end_minutes':0,'episode_id':0,'external_id':0,'channel_id':0}", id, dia, nombre, desde, hasta).replace('\'', '"');
	}

	@Before
	public void arrancar() throws Exception {
		// "Asado" is on air all day, "Previa" ran from 23:00 yesterday to midnight, "Parrilla" is tomorrow
		server = Canal.arrancar("{\"programs\":[" + programa(2, 0, "Asado", "00:00", "24:00") + ","
				+ programa(1, 0, "Previa", "-1:00", "00:00") + "," + programa(7, 1, "Parrilla", "21:00", "22:00") + "],"
				+ "\"videos\":[{\"id\":70,\"program\":\"2\",\"title\":\"Receta\",\"url\":\"http://v.example/70\",\"image\":\"\"}]}");
		// The device id that the alarm and alert requests carry as "device", as the last two tests
		// assert.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE).edit()
				.putString("com.meldevan.locosxelasado.devregid", "tel1").commit();
		manana.add(Calendar.DAY_OF_MONTH, 1);
		// Computed after the shift, so it names tomorrow's date. detalle passes it as "args", and
		// the database lookups use it as the day key.
		dia = new SimpleDateFormat("yyyy-MM-dd").format(manana.getTime());
	}

	@After
	public void parar() {
		// Each test starts its own server in arrancar, so it is stopped here even when the test
		// fails.
		server.stop();
	}

	// a MainActivity with the menu entry 9 of that action stored
	MainActivity main(String accion) {
		ContentValues cv = new ContentValues();
		cv.put("id", 9);
		cv.put("parent_id", -1);
		cv.put("URL", accion);
		// Entry 9 is the id that selectItem(false, 9) opens. Its URL value decides which screen
		// that is, as "/tv" and "/ajustes" show in the tests.
		dbh.insertMenu(cv);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// program 7, opened with the extras a tap on the guide puts
	Activity detalle() throws Exception {
		Activity d = Robolectric.buildActivity(DetalleProgramaActivity.class,
				new Intent().putExtra("id", 7L).putExtra("args", dia)).setup().get();
		// Program 7 is not stored locally when a test starts, so its name appears only after the
		// activity fetches it. Waiting for non-empty text keeps later asserts from reading an
		// empty screen.
		Canal.hasta(() -> textos(d.getWindow().getDecorView(), R.id.nombre_prog).length() > 0);
		return d;
	}

	String aceptarAlarma(Activity d) throws Exception {
		// Cleared first, so a null return means this attempt showed no toast at all, as the
		// failing-server test expects.
		ShadowToast.reset();
		d.findViewById(R.id.alarma).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// Positions 1 and 2 come back from getRepeticion and getHorario for the saved alarm, so
		// the picked positions are stored unchanged.
		popup.<Spinner>findViewById(R.id.repeticiones).setSelection(1);
		popup.<Spinner>findViewById(R.id.horarios).setSelection(2);
		popup.findViewById(R.id.acept).performClick();
		Canal.hasta(() -> !ShadowDialog.getLatestDialog().isShowing()); // "Guardando..."
		// Read only after the saving dialog closes, so it is the toast that reports this save's
		// result.
		return ShadowToast.getTextOfLatestToast();
	}

	static String textos(View v, int... ids) {
		String s = "";
		for (int id : ids)
			s += "|" + ((TextView) v.findViewById(id)).getText();
		// Each text gets a "|" in front, and dropping the first character leaves for example
		// "Parrilla|21:00 a 22:00". At least one id is needed, since an empty string has no first
		// character to drop.
		return s.substring(1);
	}

	static int imagen(ImageView v) {
		// The drawable resource the image was created from. Tests compare it with R.drawable ids
		// to tell the on and off states apart.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void laGuiaMuestraCincoDiasYMarcaElProgramaAlAire() throws Exception {
		MainActivity main = main("/tv");
		main.selectItem(false, 9);
		Canal.hasta(() -> main.findViewById(R.id.lista) != null);
		ViewPager pager = main.findViewById(R.id.pager);
		Calendar fecha = Calendar.getInstance();
		// Five page titles starting today, one day apart, each in "EEEE dd 'de' MMMM" form in the
		// default locale.
		for (int i = 0; i < 5; i++, fecha.add(Calendar.DAY_OF_MONTH, 1))
			assertEquals(new SimpleDateFormat("EEEE dd 'de' MMMM").format(fecha.getTime()), pager.getAdapter().getPageTitle(i));

		ListView hoy = main.findViewById(R.id.lista);
		// Today's rows in start order. Previa (-1:00 to 00:00) has ended, while Asado (00:00 to
		// 24:00) is on air.
		View previa = hoy.getAdapter().getView(0, null, hoy), asado = hoy.getAdapter().getView(1, null, hoy);
		assertEquals("Previa|" + View.INVISIBLE, textos(previa, R.id.nombre_prog) + "|" + previa.findViewById(R.id.ahora).getVisibility());
		assertEquals("Asado|De Asado|00:00 a 24:00|" + View.VISIBLE, textos(asado, R.id.nombre_prog, R.id.desc_prog, R.id.horario)
				+ "|" + asado.findViewById(R.id.ahora).getVisibility());
		assertEquals(main.getResources().getColor(R.color.naranja),
				((ColorDrawable) asado.findViewById(R.id.llhorario).getBackground()).getColor());
		// The list opens with the on-air row selected.
		assertEquals(1, hoy.getSelectedItemPosition());

		hoy.performItemClick(asado, 1, 1);
		// Built from the intent the row tap started, so the detail gets exactly the extras the
		// guide sets.
		Activity d = Robolectric.buildActivity(DetalleProgramaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Asado|AHORA", textos(d.getWindow().getDecorView(), R.id.nombre_prog, R.id.ahora));
		Canal.hasta(() -> d.findViewById(R.id.titulo3) != null); // its related video, a tap opens it
		// Video 70 belongs to program "2", which is Asado's id, so it is listed as related.
		assertEquals("Receta", textos(d.getWindow().getDecorView(), R.id.titulo3));
		((View) d.findViewById(R.id.titulo3).getParent()).performClick();
		assertEquals("http://v.example/70", shadowOf(d).getNextStartedActivity().getDataString());
		// ending at midnight on the next day: on air until then
		Programa p = (Programa) hoy.getAdapter().getItem(1);
		// getItem hands back the object the adapter draws from, so changing it here changes the
		// row that getView builds next.
		p.setHourEnd("00:00");
		p.setDateEnd(dia);
		assertEquals(View.VISIBLE, hoy.getAdapter().getView(1, null, hoy).findViewById(R.id.ahora).getVisibility());
	}

	@Test
	public void unProgramaQuePasaLaMedianocheTerminaAlOtroDia() throws Exception {
		Calendar pasado = (Calendar) manana.clone();
		pasado.add(Calendar.DAY_OF_MONTH, 1);
		ContentValues cv = new ContentValues();
		cv.put("id_programa", 8);
		cv.put("date_start", dia);
		cv.put("date_end", new SimpleDateFormat("yyyy-MM-dd").format(pasado.getTime()));
		cv.put("hour_start", "23:00");
		cv.put("hour_end", "01:00");
		dbh.insertPrograma(cv);
		Programa p = dbh.getProgramasForDay(dia).get(0), q = dbh.getPrograma(8, dia);
		// 23:00 on dia to 01:00 the next day is 2 hours, 2 × 3600 × 1000 = 7200000 ms. Read as one
		// day, 01:00 minus 23:00 would be -22 hours, so both lookups must add the day.
		assertEquals(7200000, p.getMillisEnd() - p.getMillisStart());
		assertEquals(7200000, q.getMillisEnd() - q.getMillisStart());
	}

	@Test
	public void laAlarmaSeGuardaYNoSeRepite() throws Exception {
		Activity d = detalle(); // not stored yet: fetched and stored
		assertEquals("Parrilla|21:00 a 22:00|" + new SimpleDateFormat("EEE dd MMMM").format(manana.getTime()) + "|De Parrilla",
				textos(d.getWindow().getDecorView(), R.id.nombre_prog, R.id.horario, R.id.ahora, R.id.desc));
		// The fetch also stored the program under tomorrow's date.
		assertEquals("Parrilla", dbh.getPrograma(7, dia).getNombre());

		assertEquals("La alarma se guardo con Exito", aceptarAlarma(d));
		// The save request carries the device id that arrancar put in prefs.
		assertEquals("tel1", server.recibidos("alarms").get(0).get("device"));
		assertEquals(1, dbh.getAlarmaForPrograma(7).getRepeticion());
		assertEquals(2, dbh.getAlarmaForPrograma(7).getHorario());
		assertEquals(R.drawable.programa_btn_alarma_on, imagen(d.findViewById(R.id.alarma)));

		assertEquals("Ya existe una alarma para este programa", aceptarAlarma(d)); // on the same screen too
		d = detalle(); // opened again: the program already has its alarm
		assertEquals(R.drawable.programa_btn_alarma_on, imagen(d.findViewById(R.id.alarma)));
		assertEquals("Ya existe una alarma para este programa", aceptarAlarma(d));
		// Neither refused attempt reached the server, so there is one request in total.
		assertEquals(1, server.recibidos("alarms").size());
	}

	@Test
	public void siElServidorFallaLaAlarmaNoSeGuarda() throws Exception {
		Activity d = detalle();
		// Starting another server points the app at it. It has no programs, so the save is refused
		// and nothing is stored.
		CanalServer otro = Canal.arrancar("{\"programs\":[]}"); // it does not know program 7: refuses
		assertEquals("La alarma no pudo guardarse", aceptarAlarma(d));
		otro.stop();
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		// With the server unreachable, the attempt ends with no toast at all, no stored alarm and
		// the button still off.
		assertNull(aceptarAlarma(d));
		assertNull(dbh.getAlarmaForPrograma(7));
		assertEquals(R.drawable.programa_btn_alarma_off, imagen(d.findViewById(R.id.alarma)));
	}

	@Test
	public void losAjustesMuestranLasAlarmasDelServidorYGuardanLosAvisos() throws Exception {
		// Sends an alarm for program 7 straight through the client, so the server already holds it
		// before MainActivity starts.
		ServicesRestCliente.setAlarm("tel1", 7, 2, 3, null); // held by the server since an earlier start
		Canal.hasta(() -> server.recibidos("alarms").size() == 1);
		MainActivity main = main("/ajustes");
		// Building MainActivity brings the server's alarms into the local database, and the
		// settings list is opened only after that.
		Canal.hasta(() -> !dbh.getAlarmas().isEmpty());
		main.selectItem(false, 9);
		Canal.hasta(() -> main.findViewById(R.id.lstalertas) != null);
		ListView lista = main.findViewById(R.id.lstalertas);
		// The row takes its name from the stored program 7 and its two other texts from the
		// alarm's settings.
		assertEquals("Parrilla|Una vez por semana|1 hora antes",
				textos(lista.getAdapter().getView(0, null, lista), R.id.nombre, R.id.repeticiones, R.id.horarios));
		assertEquals(View.GONE, main.findViewById(R.id.sinalarms).getVisibility());

		main.findViewById(R.id.imgguia).performClick();
		main.findViewById(R.id.imgprog).performClick();
		// Waiting between the two taps keeps the promo requests in tap order for the string
		// compare below.
		Canal.hasta(() -> server.recibidos("alerts/promo").size() == 1);
		main.findViewById(R.id.imgprog).performClick();
		Canal.hasta(() -> server.recibidos("alerts/promo").size() == 2);
		// One guide tap sends active=true. Two promo taps send true and then false.
		assertEquals("[{active=true, device=tel1}][{active=true, device=tel1}, {active=false, device=tel1}]",
				"" + server.recibidos("alerts/guide") + server.recibidos("alerts/promo"));
		for (int vez = 0; vez < 2; vez++) { // flipped, then as kept when the screen opens again
			assertEquals(R.drawable.ajustes_switch_on, imagen(main.findViewById(R.id.imgguia)));
			assertEquals(R.drawable.ajustes_switch_off, imagen(main.findViewById(R.id.imgprog)));
			main.selectItem(false, 9);
			// Runs what the reopen posted to the main thread, so the next pass checks the icons as
			// the rebuilt screen loads them.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
