/*
 * Tests the match pages and standings opened from type 8 menu entries, which MainActivity shows as
 * pages of one ViewPager. abrir stores one top-level entry per action, with ids from 1 and
 * viewpager_page equal to its index, then selects one; pager and pagina reach the pager and a page
 * fragment's views. servidor starts a local server from JSON written with single quotes, and
 * partidos wraps match rows with two teams under the "/mam/f" action. lista waits for a
 * sticky-header list to have rows; t, v and marcador read texts and visibility from a row.
 */
package com.meldevan.locosxelasado.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.meldevan.locosxelasado.Canal;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.MainActivity;
import com.meldevan.locosxelasado.modelos.EquipoTabla;
import com.meldevan.locosxelasado.modelos.Partido;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class PartidosYPosicionesTest {

	/**
	 * Set by abrir, so the helpers and later selections act on the same activity.
	 */
	MainActivity main;
	/**
	 * Kept so a test can pause and resume that activity.
	 */
	ActivityController<MainActivity> control;

	// type 8 entries side by side in the menu; taps entry id
	private void abrir(int id, String... acciones) {
		DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION);
		for (int i = 0; i < acciones.length; i++) {
			ContentValues cv = new ContentValues();
			// ids start at 1, so an entry's id is its position plus one, while viewpager_page
			// stores the position itself.
			cv.put("id", i + 1);
			cv.put("orden", i);
			cv.put("parent_id", -1);
			cv.put("name", "Fecha " + (i + 1));
			cv.put("URL", acciones[i]);
			cv.put("type", "8");
			cv.put("viewpager_page", "" + i);
			dbh.insertMenu(cv);
		}
		main = (control = Robolectric.buildActivity(MainActivity.class).setup()).get();
		main.selectItem(false, id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewPager pager() {
		return (ViewPager) main.findViewById(R.id.pager);
	}

	private Fragment pagina(int i) {
		// Returns the adapter's fragment for page i; callers read its views, so the page must
		// already have been created.
		return ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(i);
	}

	private View pagina(int i, int id) {
		return pagina(i).getView().findViewById(id);
	}

	private StickyListHeadersListView lista(View lista) throws Exception {
		StickyListHeadersListView l = (StickyListHeadersListView) lista;
		Canal.hasta(() -> l.getAdapter().getCount() > 0);
		// 100 ms of looper time lets work the list has posted run before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return l;
	}

	private View fila(int i) throws Exception {
		StickyListHeadersListView l = lista(pagina(0, R.id.lstpartidos));
		return l.getAdapter().getView(i, null, l);
	}

	static String t(View v, int... ids) {
		String texto = "";
		for (int id : ids)
			texto += " " + ((TextView) v.findViewById(id)).getText();
		// Texts are joined with single spaces and substring(1) drops the leading one, so at least
		// one id must be given.
		return texto.substring(1);
	}

	static int v(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	static String marcador(View f) {
		return t(f, R.id.nombreLocal, R.id.golLocal, R.id.golVisitante, R.id.nombreVisitante);
	}

	static void servidor(String datos) throws Exception {
		// Every single quote becomes a double quote, so the JSON can be written in Java strings
		// without escapes and the data cannot keep a single quote of its own.
		Canal.arrancar(datos.replace('\'', '"'));
	}

	static void partidos(String partidos) throws Exception {
		// Team 1 has alias riv and image u1, team 2 alias boc and image u2; rows show the alias
		// upper-cased.
		servidor("{'teams':{'/mam/f':[{'id':1,'name':'R','imageUrl':'u1','alias':'riv'},{'id':2,'name':'B',"
				+ "'imageUrl':'u2','alias':'boc'}]},'matches':{'/mam/f':[" + partidos + "]}}");
	}

	static String fecha(String formato, long segundos) {
		// Formats a time in seconds with the default zone and locale, matching what the rows are
		// expected to show.
		return new SimpleDateFormat(formato).format(new Date(segundos * 1000));
	}

	@Test
	public void laEntradaAbreSuPaginaYLasFlechasPasanDePagina() {
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		ContentValues cv = new ContentValues(); // an entry that brings no pager position opens on the first page
		cv.put("id", 9);
		cv.put("parent_id", -1);
		cv.put("URL", "/mam/g");
		new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION).insertMenu(cv);
		// Entry 2 is "/mam/f", the second of three, so the pager opens on page 1.
		abrir(2, "/matches/hoy", "/mam/f", "/zona/a");

		assertEquals(1, pager().getCurrentItem());
		assertEquals("Fecha 2", t(pagina(1, R.id.NFecha), R.id.NFecha));
		assertEquals(View.VISIBLE, pagina(1, R.id.flecha1).getVisibility());
		// The first page hides its back arrow and the last page its forward arrow, both as
		// INVISIBLE.
		assertEquals(View.INVISIBLE, pagina(0, R.id.flecha1).getVisibility());
		assertEquals(View.INVISIBLE, pagina(2, R.id.flecha2).getVisibility());
		pagina(1, R.id.flecha2).performClick();
		assertEquals(2, pager().getCurrentItem());
		pagina(2, R.id.flecha1).performClick();
		assertEquals(1, pager().getCurrentItem());

		main.selectItem(false, 9);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager().getCurrentItem());
	}

	// the coach of team 1 is the player row of its coach id 9
	@Test
	public void elTecnicoDeUnEquipoSeLee() {
		DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION);
		ContentValues cv = new ContentValues();
		cv.put("id_server", 1);
		cv.put("id_dt", 9);
		dbh.insertEquipo(cv);
		// getDirectorTecnico is called with the id_server and id_dt just stored for the team.
		assertTrue(dbh.getDirectorTecnico(1, 9) != null);
	}

	@Test
	public void laPaginaMuestraLosPartidosDesdeElPrimeroSinTerminarYSeRefrescaMientrasSeVe() throws Exception {
		String datos = "";
		for (int i = 0; i < 10; i++)
			datos += (i > 0 ? "," : "") + "{'id':" + i + ",'date':'" + (1765400000 + i * 86400) + "','homeTeamId':1,"
					+ "'awayTeamId':2,'result':{'homeTeam':{'score':2},'awayTeam':{'score':1}},'status':'MS_"
					+ (i < 2 ? "FINISHED'}" : "SCHEDULED'}");
		partidos(datos);
		abrir(1, "/mam/f");

		StickyListHeadersListView lista = lista(pagina(0, R.id.lstpartidos));
		// The list starts at position 2, the first match that is not finished.
		assertEquals(2, lista.getFirstVisiblePosition());
		// The header for position 1 shows match 1's day: 1765400000 + 86400 = 1765486400.
		assertEquals(fecha("EEEE dd/MM/yy", 1765486400), t(lista.getAdapter().getHeaderView(1, null, lista), R.id.grupo));
		View jugado = fila(0);
		assertEquals("RIV 2 1 BOC", marcador(jugado));
		assertEquals(View.VISIBLE, v(jugado, R.id.versus));
		// A finished match shows the versus view and hides frmlocal.
		assertEquals(View.INVISIBLE, v(jugado, R.id.frmlocal));
		assertEquals("u1", ((Partido) lista.getAdapter().getItem(0)).getEquipoLocal().getEscudo());

		// The same matches with the home score raised to 3 are served for the next refresh.
		partidos(datos.replace("'score':2", "'score':3"));
		// back from another screen (pause, resume): it still refreshes
		control.pause().resume();
		// Sixty seconds of looper time lets the page's timed refresh run after the resume.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Canal.hasta(() -> marcador(fila(0)).equals("RIV 3 1 BOC"));
		assertEquals("RIV 3 1 BOC", marcador(fila(0)));

		Fragment pagina = pagina(0);
		main.selectItem(false, -1);
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving the section must take the page out of the resumed state.
		assertFalse(pagina.isResumed());
	}

	@Test
	public void cadaEstadoDelPartidoMuestraLoSuyo() throws Exception {
		// Four matches: one scheduled with type Final, one in its first half that started 600
		// seconds ago, one at the first interval with extended scores 4 and 2, and one whose away
		// team id is empty.
		partidos("{'id':1,'date':'1765400000','homeTeamId':1,'awayTeamId':2,'status':'MS_SCHEDULED','type':'Final'},"
				+ "{'id':2,'date':'" + (System.currentTimeMillis() / 1000 - 600) + "','homeTeamId':1,'awayTeamId':2,"
				+ "'status':'MS_INPROGRESS_1HALF'},{'id':3,'date':'1','homeTeamId':1,'awayTeamId':2,'status':'ME_INTERVAL1',"
				+ "'result':{'homeTeam':{'score':1,'extended':4},'awayTeam':{'score':1,'extended':2}}},"
				+ "{'id':4,'date':'1','homeTeamId':1,'awayTeamId':'','status':'MS_SCHEDULED'}");
		abrir(1, "/mam/f");

		View programado = fila(0);
		assertEquals("RIV - - BOC", marcador(programado));
		// A scheduled match shows its kickoff with weekday, date and time, followed by its type.
		assertEquals(fecha("EEE dd/MM/yy HH:mm", 1765400000) + " Final", t(programado, R.id.info_estado, R.id.info_grupo));
		View primerTiempo = fila(1);
		assertEquals("PT", t(primerTiempo, R.id.tpartido));
		// Started 600 seconds ago, the first-half clock reads 10 minutes.
		assertTrue(t(primerTiempo, R.id.tiempo).startsWith("10:"));
		View entretiempo = fila(2);
		assertEquals("ET", t(entretiempo, R.id.tpartido));
		// At the interval the clock is GONE and the extended scores appear beside the regular 1 to
		// 1.
		assertEquals(View.GONE, v(entretiempo, R.id.tiempo));
		assertEquals("RIV 1 1 BOC 4 2", marcador(entretiempo) + " " + t(entretiempo, R.id.golLocalExt, R.id.golVisitanteExt));
		assertEquals(View.VISIBLE, v(entretiempo, R.id.frmlocal));
		// An empty team id shows "A confirmar" for that side and dashes for the score.
		assertEquals("A confirmar - - A confirmar", marcador(fila(3)));
	}

	@Test
	public void sinPartidosHoyMuestraSuTextoYUnFalloElDeSinDatos() throws Exception {
		// An empty match list shows the no-matches text, not the no-data text.
		partidos("");
		abrir(1, "/matches/hoy");
		Canal.hasta(() -> pagina(0, R.id.nopartidos).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, pagina(0, R.id.nopartidos).getVisibility());
		assertEquals(View.INVISIBLE, pagina(0, R.id.notabla).getVisibility());

		// With the closed port both requests fail: the no-data text shows and the no-matches text
		// is GONE.
		System.setProperty("locosxelasado.server", "http://127.0.0.1:1/");
		main.selectItem(false, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Canal.hasta(() -> pagina(0, R.id.notabla).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, pagina(0, R.id.notabla).getVisibility());
		assertEquals(View.GONE, pagina(0, R.id.nopartidos).getVisibility());

		// the teams come, the matches' request fails: the same text, no spinner
		servidor("{'teams':{}}");
		main.selectItem(false, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Canal.hasta(() -> pagina(0, R.id.notabla).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, pagina(0, R.id.progress).getVisibility());
	}

	@Test
	public void lasPosicionesSeMuestranBajoSuZona() throws Exception {
		String datos = "'played':3,'won':2,'drawn':1,'lost':0,'goalsFor':5,'goalsAgainst':4,'points':7}";
		// Every team row carries 3 played, 2 won, 1 drawn, 0 lost, 5 for, 4 against and 7 points;
		// zone A holds two teams and zone B one.
		String tabla = "'table':{'/stats/p':[{'zoneName':'A','zoneTeams':[{'team':'River','teamId':1," + datos
				+ ",{'team':'Boca','teamId':2," + datos + "]},{'zoneName':'B','zoneTeams':[{'team':'Racing','teamId':3,"
				+ datos + "]}]}}";
		servidor("{'teams':{'/stats/p':[{'id':1,'name':'R','imageUrl':'u1','alias':'R'}]}," + tabla);
		abrir(1, "/stats/p");

		StickyListHeadersListView lista = lista(main.findViewById(R.id.lsttabla));
		String[] filas = { "A 1 River", "A 2 Boca", "B 1 Racing" };
		// Each row's header is its zone name, and positions restart at 1 in each zone.
		for (int i = 0; i < 3; i++)
			assertEquals(filas[i] + " 3 2 1 0 5:4 7", t(lista.getAdapter().getHeaderView(i, null, lista), R.id.grupo) + " "
					+ t(lista.getAdapter().getView(i, null, lista), R.id.posequipo, R.id.nombreequipo, R.id.headerpj,
							R.id.headerpg, R.id.headerpe, R.id.headerpp, R.id.headergf, R.id.headergc));
		// The image URL comes from the teams list, matched by teamId 1.
		assertEquals("u1", ((EquipoTabla) lista.getAdapter().getItem(0)).getImgUrl());

		// the teams' request fails: the table still shows
		servidor("{" + tabla);
		main.selectItem(false, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, lista(main.findViewById(R.id.lsttabla)).getAdapter().getCount());
	}

	@Test
	public void sinTablaMuestraElTextoDeNoHayPosiciones() throws Exception {
		servidor("{'teams':{}}");
		abrir(1, "/stats/p");
		// A teams answer with no table key must lead to the no-standings text.
		Canal.hasta(() -> main.findViewById(R.id.notabla).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.notabla).getVisibility());
	}
}
