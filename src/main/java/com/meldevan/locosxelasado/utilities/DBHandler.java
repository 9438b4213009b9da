/*
 * Wraps one SQLite database file for the app. It creates the news, featured, programme, menu,
 * alarm, stadium, team, player, team-player and trivia tables, and offers insert, lookup and reset
 * calls for each. All database access goes through the single dataBase field that the constructor
 * opens, so the helper must be constructed before any other call. Writes usually look for an
 * existing row by server or programme id first and then insert, update or skip. Reads walk a
 * cursor and copy columns into model objects, falling back to an empty object, null, -1 or an
 * empty list when nothing matches.
 */
package com.meldevan.locosxelasado.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldevan.locosxelasado.modelos.AlarmaGuia;
import com.meldevan.locosxelasado.modelos.ContenidoGaleria;
import com.meldevan.locosxelasado.modelos.DT;
import com.meldevan.locosxelasado.modelos.Equipo;
import com.meldevan.locosxelasado.modelos.Estadio;
import com.meldevan.locosxelasado.modelos.ExpandableMenu;
import com.meldevan.locosxelasado.modelos.Jugador;
import com.meldevan.locosxelasado.modelos.Noticia;
import com.meldevan.locosxelasado.modelos.Programa;
import com.meldevan.locosxelasado.modelos.Video;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Clase para manejar la base de datos
 * 
 */
public class DBHandler extends SQLiteOpenHelper {
	/**
	 * Column names are public so that callers building ContentValues use the same keys the queries
	 * read back. One name is reused across tables: COLUMN_ID_SERVER, for example, is the lookup
	 * key in almost every table.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TITULO = "titulo";
	public static final String COLUMN_TITULO2 = "titulo2";
	public static final String COLUMN_TITULO3 = "titulo3";
	public static final String COLUMN_DESCRIPCION = "descripcion";
	public static final String COLUMN_GOLES = "goles";
	public static final String COLUMN_ID_LOCAL = "id_loca";
	public static final String COLUMN_ID_VISITANTE = "id_visitante";
	public static final String COLUMN_CUANDO = "cuando";
	public static final String COLUMN_ID_EQUIPO = "id_equipo";
	public static final String COLUMN_GOLES_LOCAL = "goles_local";
	public static final String COLUMN_GOLES_VISITANTE = "goles_visitante";
	public static final String COLUMN_GOLES_PLOCAL = "pgoles_local";
	public static final String COLUMN_GOLES_PVISITANTE = "Pgoles_visitante";
	public static final String COLUMN_CAMISETA = "camiseta";
	public static final String COLUMN_ID_JUGADOR = "id_jugador";
	public static final String COLUMN_ID_DT = "id_dt";
	/**
	 * COLUMN_URL ("URL") holds links in the news, featured and menu tables, while the programmes
	 * table stores its link under COLUMN_URL2 ("url"). Readers must pick the one that matches the
	 * table they query.
	 */
	public static final String COLUMN_URL = "URL";
	public static final String COLUMN_APE = "apellido";
	public static final String COLUMN_NACIONALIDAD = "nacionalidad";
	public static final String COLUMN_POSICION = "posicion";
	public static final String COLUMN_INICIALES = "iniciales";
	public static final String COLUMN_SUBMENU = "submenu";
	public static final String COLUMN_NOMBRE = "name";
	public static final String COLUMN_TIEMPO = "tiempo";
	public static final String COLUMN_ESTADO = "estado";
	public static final String COLUMN_EVENTO = "evento";
	public static final String COLUMN_RESPUESTA = "respuesta";
	/**
	 * Image address column shared by the stadium, team, player and menu tables. Getters copy it
	 * into the escudo, foto or icon fields.
	 */
	public static final String COLUMN_IMAGEN = "iconURL";
	public static final String COLUMN_STYLE = "style";
	public static final String COLUMN_ID_SERVER = "id_server";
	public static final String COLUMN_FNAC = "fnac";
	public static final String COLUMN_URL2 = "url";
	public static final String COLUMN_FOTO = "foto";
	public static final String COLUMN_TIME = "fecha";
	public static final String COLUMN_REPETICION = "repeticion";
	public static final String COLUMN_ID_PADRE = "parent_id";
	public static final String COLUMN_ORDER = "orden";
	public static final String COLUMN_HORARIO = "horario";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_DATE_START = "date_start";
	public static final String COLUMN_DATE_END = "date_end";
	public static final String COLUMN_HOUR_END = "hour_end";
	public static final String COLUMN_HOUR_END_MINUTES = "hour_end_min";
	public static final String COLUMN_HOUR_START_MINUTES = "hour_start_min";
	public static final String COLUMN_DURATION = "duration";
	public static final String COLUMN_TIME_START = "time_start";

	public static final String COLUMN_HOST = "host";
	public static final String COLUMN_ID_CHANNEL = "id_channel";
	public static final String COLUMN_ID_PROGRAMA = "id_programa";
	public static final String COLUMN_ID_EXTERNAL = "id_external";
	public static final String COLUMN_ID_EPISODE = "id_episode";
	public static final String COLUMN_HOUR_STRING = "hour_string";
	public static final String COLUMN_CURRENT_TIME = "current_time";
	public static final String COLUMN_HOUR_START = "hour_start";
	public static final String COLUMN_PAGER_POSITION = "viewpager_page";
	public static final String COLUMN_RELACIONADAS = "relacionadas";
	public static final String COLUMN_ID_VENUE = "id_venue";
	public static final String COLUMN_STAGE = "stage";

	/**
	 * Tablas
	 */
	private static final String TABLA_NOTICIAS = "noticias";
	/**
	 * Table names stay private, so callers reach the tables only through the methods of this
	 * class.
	 */
	private static final String TABLA_DESTACADOS = "destacados";
	private static final String TABLA_PROGRAMAS = "programas";
	private static final String TABLA_MENU = "menu";
	private static final String TABLA_ALARMA = "alarma";
	private static final String TABLA_ESTADIOS = "estadios";
	private static final String TABLA_JUGADORES = "jugadores";
	private static final String TABLA_EQUIPOS = "equipos";
	private static final String TABLA_EQUIPO_JUGADOR = "equipojugador";
	private static final String TABLA_PREGUNTAS = "preguntas";

	/**
	 * File name passed to SQLiteOpenHelper, together with DATABASE_VERSION.
	 */
	private static final String DATABASE_NAME = "tyc.db";
	// Database version
	public static final int DATABASE_VERSION = 2;

	/**
	 * Shared handle used by every query and create method. It is assigned either in onCreate or
	 * right after getWritableDatabase returns.
	 */
	private SQLiteDatabase dataBase;

	/**
	 * getWritableDatabase opens the file, or creates it. On first creation it calls onCreate
	 * before returning, and at that moment dataBase is still null.
	 */
	public DBHandler(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
		if (dataBase != null) {
			try {
				dataBase.close();
			} catch (Exception e) {
			}
		}
		dataBase = getWritableDatabase();
	}

	/**
	 * Runs only when the database file is new. No shown table declares foreign keys, so the
	 * creation order carries no dependency.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The create methods below use the dataBase field rather than the db argument, so the
		// field must point at db before they run; otherwise the first execSQL would hit a null
		// field.
		if (dataBase == null)
			dataBase = db;

		createNoticias();
		createDestacados();
		createProgramas();
		createMenu();
		createTablaAlarmas();

		createTablaEstadios();
		createTablaEquipos();
		createTablaJugador();
		createTablaEquipoJugador();
		createTablaPreguntas();

	}

	/**
	 * Clears stadiums by dropping the table and rebuilding it with createTablaEstadios, so every
	 * row is lost and the schema comes from that create method. The other delete methods follow
	 * the same drop-then-create pattern.
	 */
	public void deleteEstadios() {
		String deteleQuery = " DROP TABLE IF EXISTS " + TABLA_ESTADIOS;
		dataBase.execSQL(deteleQuery);
		createTablaEstadios();
	}

	public void deleteEquipos() {
		String deteleQuery = " DROP TABLE IF EXISTS " + TABLA_EQUIPOS;
		dataBase.execSQL(deteleQuery);
		createTablaEquipos();
	}

	public void deleteJugador() {
		String deteleQuery = " DROP TABLE IF EXISTS " + TABLA_JUGADORES;
		dataBase.execSQL(deteleQuery);
		createTablaJugador();
	}

	public void deleteEquiposJugador() {
		String deteleQuery = " DROP TABLE IF EXISTS " + TABLA_EQUIPO_JUGADOR;
		dataBase.execSQL(deteleQuery);
		createTablaEquipoJugador();
	}

	/**
	 * Trivia answers, one row per question keyed by id_server, with tiempo and respuesta stored as
	 * integers. IF NOT EXISTS makes a repeat call a no-op when the table already exists.
	 */
	public void createTablaPreguntas() {
		String CREATE_TRIVIA_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_PREGUNTAS + "("
				+ COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_ID_SERVER
				+ " INTEGER," + COLUMN_TIEMPO + " INTEGER," + COLUMN_RESPUESTA
				+ " INTEGER)";

		dataBase.execSQL(CREATE_TRIVIA_TABLE);
	}

	/**
	 * Alarm rows are keyed in practice by id_programa: insertAlarma, updateAlarma, deleteAlarma
	 * and getAlarmaForPrograma all match on that column rather than on id.
	 */
	public void createTablaAlarmas() {
		String CREATE_ALARMA_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_ALARMA + "("
				+ COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_NOMBRE
				+ " TEXT," + COLUMN_CUANDO + " TEXT," + COLUMN_HORARIO
				+ " INTEGER," + COLUMN_REPETICION + " INTEGER,"
				+ COLUMN_ID_SERVER + " INTEGER," + COLUMN_ID_PROGRAMA
				+ " INTEGER" + ")";

		dataBase.execSQL(CREATE_ALARMA_TABLE);
	}

	public void createTablaEstadios() {
		String CREATE_ESTADIOS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_ESTADIOS + "("
				+ COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_IMAGEN
				+ " TEXT," + COLUMN_NOMBRE + " TEXT," + COLUMN_ID_SERVER
				+ " INTEGER" + ")";

		dataBase.execSQL(CREATE_ESTADIOS_TABLE);
	}

	/**
	 * id_dt holds the id_server of a row in the players table; getDirectorTecnico follows this
	 * link.
	 */
	public void createTablaEquipos() {
		String CREATE_EQUIPOS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_EQUIPOS + "("
				+ COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_IMAGEN
				+ " TEXT," + COLUMN_NOMBRE + " TEXT," + COLUMN_INICIALES
				+ " TEXT," + COLUMN_ID_DT + " INTEGER," + COLUMN_ID_SERVER
				+ " INTEGER" + ")";

		dataBase.execSQL(CREATE_EQUIPOS_TABLE);
	}

	public void createTablaJugador() {
		String CREATE_JUGADORES_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_JUGADORES + "("
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_ID_SERVER + " INTEGER," + COLUMN_NOMBRE + " TEXT,"
				+ COLUMN_APE + " TEXT," + COLUMN_FNAC + " TEXT,"
				+ COLUMN_CAMISETA + " TEXT," + COLUMN_IMAGEN + " TEXT,"
				+ COLUMN_NACIONALIDAD + " TEXT," + COLUMN_POSICION + " TEXT,"
				+ COLUMN_ESTADO + " TEXT" + ")";

		dataBase.execSQL(CREATE_JUGADORES_TABLE);
	}

	/**
	 * Join table from team to player, carrying goals for each pairing. getJugadores reads it by
	 * id_equipo.
	 */
	public void createTablaEquipoJugador() {
		String CREATE_EQUIPO_JUGADOR_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_EQUIPO_JUGADOR + "("
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_ID_EQUIPO + " INTEGER," + COLUMN_ID_JUGADOR
				+ " INTEGER," + COLUMN_GOLES + " INTEGER" + ")";

		dataBase.execSQL(CREATE_EQUIPO_JUGADOR_TABLE);
	}

	/**
	 * Upsert keyed on id_server. An existing row gets only its respuesta replaced and keeps its
	 * tiempo. A new question is inserted with every value in cv.
	 */
	public void responderPregunta(ContentValues cv) {
		Cursor dataCount = dataBase
				.rawQuery("select * from " + TABLA_PREGUNTAS + " WHERE "
						+ COLUMN_ID_SERVER + "="
						+ cv.getAsInteger(COLUMN_ID_SERVER), null);
		// Any row count above zero chooses the update path; an update on duplicate rows changes
		// all of them.
		if (dataCount.getCount() > 0) {
			String query = "UPDATE " + TABLA_PREGUNTAS + " SET "
					+ COLUMN_RESPUESTA + " =" + cv.getAsInteger(COLUMN_RESPUESTA)
					+ " WHERE " + COLUMN_ID_SERVER + "="
					+ cv.getAsLong(COLUMN_ID_SERVER);
			dataBase.execSQL(query);
		} else {
			insertPregunta(cv);
		}
		dataCount.close();
	}

	/**
	 * Returns the new row id narrowed to int. insertOrThrow raises SQLException when the insert
	 * fails instead of returning -1.
	 */
	public int insertPregunta(ContentValues cv) {
		return (int) dataBase.insertOrThrow(TABLA_PREGUNTAS, null, cv);
	}

	/**
	 * True as soon as any row exists for the question, whatever its respuesta value, because
	 * moveToFirst succeeds only on a non-empty cursor.
	 */
	public boolean respondioLaPregunta(int idPregunta) {
		String query = "SELECT * FROM " + TABLA_PREGUNTAS + " WHERE "
				+ COLUMN_ID_SERVER + " = " + idPregunta;
		Cursor cur = dataBase.rawQuery(query, null);
		if (cur != null) {
			boolean respondio = cur.moveToFirst();
			cur.close();
			return respondio;
		}
		return false;
	}

	/**
	 * Returns the stored respuesta, or -1 when the question has no row. With several rows, the
	 * first one returned wins.
	 */
	public int getRespuestaForPregunta(long idPregunta) {
		String query = "SELECT * FROM " + TABLA_PREGUNTAS + " WHERE "
				+ COLUMN_ID_SERVER + " = " + idPregunta;
		Cursor cur = dataBase.rawQuery(query, null);
		if (cur != null) {
			int respuesta = -1;
			if (cur.moveToFirst())
				respuesta = cur.getInt(cur.getColumnIndex(COLUMN_RESPUESTA));
			cur.close();
			return respuesta;
		}
		return -1;
	}

	/**
	 * Same lookup as getRespuestaForPregunta, but returns the tiempo column, with -1 as the
	 * not-found value.
	 */
	public int getSecondsForTrivia(long idPregunta) {
		String query = "SELECT * FROM " + TABLA_PREGUNTAS + " WHERE "
				+ COLUMN_ID_SERVER + " = " + idPregunta;
		Cursor cur = dataBase.rawQuery(query, null);
		if (cur != null) {
			int segundos = -1;
			if (cur.moveToFirst())
				segundos = cur.getInt(cur.getColumnIndex(COLUMN_TIEMPO));
			cur.close();
			return segundos;
		}
		return -1;
	}

	/**
	 * Plain insert with no duplicate check, unlike insertEquipo. Callers usually clear the table
	 * first with deleteEstadios.
	 */
	public int insertEstadio(ContentValues cv) {
		return (int) dataBase.insertOrThrow(TABLA_ESTADIOS, null, cv);
	}

	/**
	 * Upsert keyed on id_programa. When the programme already has an alarm, the work goes to
	 * updateAlarma, which changes only repeticion, horario and id_server; name and cuando keep
	 * their old values.
	 */
	public void insertAlarma(ContentValues cv) {
		Cursor dataCount = dataBase.rawQuery("select * from " + TABLA_ALARMA
				+ " WHERE " + COLUMN_ID_PROGRAMA + "="
				+ cv.getAsInteger(COLUMN_ID_PROGRAMA), null);
		if (dataCount.getCount() > 0) {
			dataCount.close();
			updateAlarma(cv);
		} else {
			dataBase.insertOrThrow(TABLA_ALARMA, null, cv);
			dataCount.close();
		}
	}

	/**
	 * Counts every team row. An empty table returns true.
	 */
	public boolean isEquipoEmpty() {
		Cursor dataCount = dataBase.rawQuery(
				"select * from " + TABLA_EQUIPOS, null);
		if (dataCount.getCount() <= 0) {
			dataCount.close();
			return true;
		}else {
			dataCount.close();
			return false;
		}
	}
	
	/**
	 * Returns -1 when a team with the same id_server is already stored, without changing it.
	 * Otherwise it returns the new row id.
	 */
	public int insertEquipo(ContentValues cv) {
		Cursor dataCount = dataBase.rawQuery(
				"select * from " + TABLA_EQUIPOS + " WHERE " + COLUMN_ID_SERVER
						+ "=" + cv.getAsInteger(COLUMN_ID_SERVER), null);
		if (dataCount.getCount() > 0) {
			dataCount.close();
			return -1;
		} else {
			int col = (int) dataBase.insertOrThrow(TABLA_EQUIPOS, null, cv);
			dataCount.close();
			return col;
		}
	}

	/**
	 * The subquery picks id_dt from the team row that matches both the team id and the given
	 * id_dt, and that value is then looked up as a player id_server. If there is no match, the
	 * object comes back with nothing set.
	 */
	public DT getDirectorTecnico(int idEquipo, int idDt) {
		DT dt = new DT();
		Cursor data = dataBase.rawQuery("select * from " + TABLA_JUGADORES
				+ " WHERE " + COLUMN_ID_SERVER + "=(select " + COLUMN_ID_DT
				+ " from " + TABLA_EQUIPOS + " WHERE " + COLUMN_ID_SERVER + "="
				+ idEquipo + " AND " + COLUMN_ID_DT + "=" + idDt + ")", null);
		if (data != null) {
			if (data.moveToFirst()) {
				dt.setApellido(data.getString(data.getColumnIndex(COLUMN_APE)));
				dt.setNombre(data
						.getString(data.getColumnIndex(COLUMN_NOMBRE)));
				dt.setNacionalidad(data.getString(data
						.getColumnIndex(COLUMN_NACIONALIDAD)));
				// Birth dates are stored as dd/MM/yyyy text. A null or malformed value throws
				// inside the try and just leaves the birth date unset.
				try {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd/MM/yyyy");
					Date date = formatter.parse(data.getString(data
							.getColumnIndex(COLUMN_FNAC)));
					dt.setfNacimiento(date);
				} catch (Exception e) {
				}

			}
		}
		data.close();
		return dt;
	}

	/**
	 * Two passes: the first gathers player id to goals from the join table, and the second loads
	 * each player row and attaches those goals.
	 */
	public ArrayList<Jugador> getJugadores(int idEquipo) {
		ArrayList<Jugador> jugadores = new ArrayList<Jugador>();
		Cursor data = dataBase.rawQuery("select * from "
				+ TABLA_EQUIPO_JUGADOR + " WHERE " + COLUMN_ID_EQUIPO + "="
				+ idEquipo, null);
		// Keys are player ids. If the join table lists a player twice for the same team, the later
		// row's goals overwrite the earlier ones and the player is loaded once.
		HashMap<Integer, Integer> ids = new HashMap<Integer, Integer>();
		if (data != null) {
			data.moveToFirst();
			while (!data.isAfterLast()) {
				ids.put(data.getInt(data.getColumnIndex(COLUMN_ID_JUGADOR)),
						data.getInt(data.getColumnIndex(COLUMN_GOLES)));
				data.moveToNext();
			}
			data.close();
		}
		// The loop follows HashMap iteration order, so the returned list is not in join-table
		// order.
		if (!ids.isEmpty()) {
			Iterator<Map.Entry<Integer, Integer>> it = ids.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, Integer> pairs = it.next();
				System.out.println(pairs.getKey() + " = " + pairs.getValue());
				Cursor data2 = dataBase.rawQuery("select * from "
						+ TABLA_JUGADORES + " WHERE " + COLUMN_ID_SERVER + "="
						+ pairs.getKey(), null);
				// A player id with no row in the players table adds nothing. Several rows with
				// that id add one entry each, all sharing the same goal count.
				data2.moveToFirst();
				while (!data2.isAfterLast()) {
					Jugador jugador = new Jugador();
					jugador.setApellido(data2.getString(data2
							.getColumnIndex(COLUMN_APE)));
					jugador.setNombre(data2.getString(data2
							.getColumnIndex(COLUMN_NOMBRE)));
					// camiseta is a TEXT column. getInt turns numeric text into its number and
					// gives 0 for text that is not a number.
					jugador.setNumeroCamiseta(data2.getInt(data2
							.getColumnIndex(COLUMN_CAMISETA)));
					jugador.setNacionalidad(data2.getString(data2
							.getColumnIndex(COLUMN_NACIONALIDAD)));
					jugador.setPosicion(data2.getString(data2
							.getColumnIndex(COLUMN_POSICION)));
					jugador.setGoles(pairs.getValue());
					jugador.setEstado(data2.getString(data2
							.getColumnIndex(COLUMN_ESTADO)));
					try {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd/MM/yyyy");
						Date date = formatter.parse(data2.getString(data2
								.getColumnIndex(COLUMN_FNAC)));
						jugador.setfNacimiento(date);
					} catch (Exception e) {
					}
					jugadores.add(jugador);
					data2.moveToNext();
				}
				data2.close();

				it.remove(); // avoids a ConcurrentModificationException
			}
		}
		return jugadores;
	}

	/**
	 * Keeps the players whose estado equals "suplente", ignoring case. Players with any other
	 * estado end up in neither this list nor getTitulares.
	 */
	private ArrayList<Jugador> getSuplentes(ArrayList<Jugador> equipoCompleto) {
		ArrayList<Jugador> suplentes = new ArrayList<Jugador>();
		for (Jugador jugador : equipoCompleto) {
			if (jugador.getEstado().equalsIgnoreCase("suplente")) {
				suplentes.add(jugador);
			}
		}
		return suplentes;
	}

	/**
	 * Counterpart of getSuplentes, matching estado "titular" without regard to case.
	 */
	private ArrayList<Jugador> getTitulares(ArrayList<Jugador> equipoCompleto) {
		ArrayList<Jugador> titulares = new ArrayList<Jugador>();
		for (Jugador jugador : equipoCompleto) {
			if (jugador.getEstado().equalsIgnoreCase("titular")) {
				titulares.add(jugador);
			}
		}
		return titulares;
	}

	/**
	 * Loads badge and initials from the team row, then splits the roster into substitutes and
	 * starters. When no row matches, an empty Equipo is returned.
	 */
	public Equipo getEquipo(int id) {
		Equipo equipo = new Equipo();
		Cursor data = dataBase.rawQuery("select * from " + TABLA_EQUIPOS
				+ " WHERE " + COLUMN_ID_SERVER + "=" + id, null);
		if (data != null) {
			if (data.moveToFirst()) {
				equipo.setEscudo(data.getString(data
						.getColumnIndex(COLUMN_IMAGEN)));
				equipo.setIniciales(data.getString(data
						.getColumnIndex(COLUMN_INICIALES)));
				// getJugadores runs once for each list, so building a team costs two full roster
				// queries.
				equipo.setJugadoresSuplentes(getSuplentes(getJugadores(data
						.getInt(data.getColumnIndex(COLUMN_ID_SERVER)))));
				equipo.setJugadoresTitulares(getTitulares(getJugadores(data
						.getInt(data.getColumnIndex(COLUMN_ID_SERVER)))));
			}
		}
		data.close();
		return equipo;
	}

	/**
	 * Looks up by server id. If nothing matches, the Estadio comes back with no fields set.
	 */
	public Estadio getEstadio(int id) {
		Estadio estadio = new Estadio();
		Cursor data = dataBase.rawQuery("select * from " + TABLA_ESTADIOS
				+ " WHERE " + COLUMN_ID_SERVER + "=" + id, null);
		if (data != null) {
			if (data.moveToFirst()) {
				estadio.setFoto(data.getString(data
						.getColumnIndex(COLUMN_IMAGEN)));
				estadio.setId(data.getInt(data.getColumnIndex(COLUMN_ID_SERVER)));
				estadio.setName(data.getString(data.getColumnIndex(COLUMN_NOMBRE)));
			}
		}
		data.close();
		return estadio;
	}

	/**
	 * The argument is matched against id_programa, not the row id, so this removes every alarm for
	 * that programme.
	 */
	public void deleteAlarma(long alarmaId) {
		dataBase.delete(TABLA_ALARMA, COLUMN_ID_PROGRAMA + "=" + alarmaId, null);
	}

	/**
	 * Only repeticion, horario and id_server change, on every row whose id_programa matches cv. cv
	 * must contain all four keys, because a missing key puts the text null into the SQL.
	 */
	public void updateAlarma(ContentValues cv) {
		String query = "UPDATE " + TABLA_ALARMA + " SET " + COLUMN_REPETICION
				+ " =" + cv.getAsInteger(COLUMN_REPETICION) + ", "
				+ COLUMN_HORARIO + "=" + cv.getAsInteger(COLUMN_HORARIO)
				+ ", " + COLUMN_ID_SERVER + "="
				+ cv.getAsInteger(COLUMN_ID_SERVER) + " WHERE "
				+ COLUMN_ID_PROGRAMA + "=" + cv.getAsLong(COLUMN_ID_PROGRAMA);
		dataBase.execSQL(query);
	}

	/**
	 * Returns null when the programme has no alarm. With several alarms, only the first row is
	 * read.
	 */
	public AlarmaGuia getAlarmaForPrograma(long idPrograma) {
		AlarmaGuia alarma = null;
		String query = "SELECT * FROM " + TABLA_ALARMA + " WHERE "
				+ COLUMN_ID_PROGRAMA + " ='" + idPrograma + "'";
		Cursor c = dataBase.rawQuery(query, null);
		if (c != null) {
			if (c.moveToFirst()) {
				alarma = new AlarmaGuia();
				alarma.setId(c.getLong(c.getColumnIndex(COLUMN_ID)));
				alarma.setIdServer(c.getInt(c.getColumnIndex(COLUMN_ID_SERVER)));
				alarma.setCuandoString(c.getString(c.getColumnIndex(COLUMN_CUANDO)));
				alarma.setHorario(c.getInt(c.getColumnIndex(COLUMN_HORARIO)));
				alarma.setIdPrograma(c.getLong(c.getColumnIndex(COLUMN_ID_PROGRAMA)));
				alarma.setRepeticion(c.getInt(c.getColumnIndex(COLUMN_REPETICION)));
				alarma.setNombrePrograma(c.getString(c.getColumnIndex(COLUMN_NOMBRE)));
			}

			c.close();
		}
		return alarma;
	}

	/**
	 * Returns every alarm in cursor order, or an empty list. The row id is read as int here but as
	 * long in getAlarmaForPrograma.
	 */
	public ArrayList<AlarmaGuia> getAlarmas() {
		ArrayList<AlarmaGuia> alarmas = new ArrayList<AlarmaGuia>();
		Cursor data = dataBase.rawQuery("select * from " + TABLA_ALARMA, null);
		if (data != null) {
			if (data.moveToFirst()) {
				while (!data.isAfterLast()) {
					AlarmaGuia alarma = new AlarmaGuia();
					alarma.setId(data.getInt(data.getColumnIndex(COLUMN_ID)));
					alarma.setIdPrograma(data.getInt(data
							.getColumnIndex(COLUMN_ID_PROGRAMA)));
					alarma.setIdServer(data.getInt(data
							.getColumnIndex(COLUMN_ID_SERVER)));
					alarma.setCuandoString(data.getString(data
							.getColumnIndex(COLUMN_CUANDO)));
					alarma.setHorario(data.getInt(data
							.getColumnIndex(COLUMN_HORARIO)));
					alarma.setRepeticion(data.getInt(data
							.getColumnIndex(COLUMN_REPETICION)));
					alarma.setNombrePrograma(data.getString(data
							.getColumnIndex(COLUMN_NOMBRE)));
					alarmas.add(alarma);
					data.moveToNext();
				}

			}
		}
		data.close();

		return alarmas;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Drops and rebuilds the news table, which removes all stored news.
	 */
	public void deleteNoticias() {
		String deteleQuery = " DROP TABLE IF EXISTS " + TABLA_NOTICIAS;
		dataBase.execSQL(deteleQuery);
		createNoticias();
	}

	public void deleteDestacados() {
		String deteleQuery = " DROP TABLE IF EXISTS " + TABLA_DESTACADOS;
		dataBase.execSQL(deteleQuery);
		createDestacados();
	}

	public void deleteMenu() {
		String deteleQuery = " DROP TABLE IF EXISTS " + TABLA_MENU;
		dataBase.execSQL(deteleQuery);
		createMenu();
	}

	/**
	 * Featured items: news, videos and programmes share this one table, told apart by the type
	 * column, so it carries both article and programme columns.
	 */
	public void createDestacados() {
		String CREATE_DESTACADOS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_DESTACADOS + "("
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_ID_SERVER + " INTEGER," + COLUMN_TYPE + " INTEGER,"
				+ COLUMN_ID_PROGRAMA + " INTEGER," + COLUMN_ID_CHANNEL
				+ " INTEGER," + COLUMN_DATE_START + " TEXT,"
				+ COLUMN_DATE_END + " TEXT," + COLUMN_HOUR_START + " TEXT,"
				+ COLUMN_HOUR_START_MINUTES + " TEXT," + COLUMN_DURATION
				+ " TEXT," + COLUMN_ID_EXTERNAL + " INTEGER,"
				+ COLUMN_ID_EPISODE + " INTEGER," + COLUMN_HOUR_END_MINUTES
				+ " TEXT," + COLUMN_HOUR_END + " TEXT," + COLUMN_TIME_START
				+ " INTEGER," + COLUMN_NOMBRE + " TEXT," + COLUMN_TIME
				+ " TEXT," + COLUMN_DESCRIPCION + " TEXT," + COLUMN_HOST
				+ " TEXT," + COLUMN_TITULO + " TEXT," + COLUMN_TITULO2
				+ " TEXT," + COLUMN_TITULO3 + " TEXT," + COLUMN_URL
				+ " TEXT," + COLUMN_RELACIONADAS + " TEXT TEXT,"
				+ COLUMN_HOUR_STRING + " TEXT," + COLUMN_FOTO + " TEXT" + ")";

		dataBase.execSQL(CREATE_DESTACADOS_TABLE);
	}

	/**
	 * Programme guide entries. getProgramasForDay matches date_start as text and sorts by
	 * hour_start as text.
	 */
	public void createProgramas() {
		String CREATE_PROGRAMAS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_PROGRAMAS + "("
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_ID_SERVER + " INTEGER," + COLUMN_ID_PROGRAMA
				+ " INTEGER," + COLUMN_ID_CHANNEL + " INTEGER,"
				+ COLUMN_DATE_START + " TEXT," + COLUMN_DATE_END + " TEXT,"
				+ COLUMN_HOUR_START + " TEXT," + COLUMN_HOUR_START_MINUTES
				+ " TEXT," + COLUMN_URL2 + " TEXT," + COLUMN_DURATION + " TEXT,"
				+ COLUMN_ID_EXTERNAL + " INTEGER," + COLUMN_ID_EPISODE
				+ " INTEGER," + COLUMN_HOUR_END_MINUTES + " TEXT,"
				+ COLUMN_HOUR_END + " TEXT," + COLUMN_TIME_START
				+ " INTEGER," + COLUMN_NOMBRE + " TEXT," + COLUMN_DESCRIPCION
				+ " TEXT," + COLUMN_HOUR_STRING + " TEXT,"
				+ COLUMN_FOTO + " TEXT" + ")";

		dataBase.execSQL(CREATE_PROGRAMAS_TABLE);
	}

	/**
	 * The menu id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so ids come from the
	 * caller's ContentValues and parent_id points at another row's id.
	 */
	public void createMenu() {
		String CREATE_MENU_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_MENU + "("
				+ COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_ORDER
				+ " INTEGER, " + COLUMN_ID_PADRE + " INTEGER, "
				+ COLUMN_SUBMENU + " INTEGER, " + COLUMN_NOMBRE + " TEXT,"
				+ COLUMN_URL + " TEXT," + COLUMN_STYLE + " TEXT,"
				+ COLUMN_IMAGEN + " TEXT," + COLUMN_TYPE + " TEXT," + COLUMN_PAGER_POSITION + " TEXT" + ")";

		dataBase.execSQL(CREATE_MENU_TABLE);
	}

	/**
	 * News rows. relacionadas holds a comma-separated list of related news server ids, which
	 * getRelacionadas expands.
	 */
	public void createNoticias() {
		String CREATE_NOTICIAS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLA_NOTICIAS + "("
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_ID_SERVER + " INTEGER," + COLUMN_TIME + " TEXT,"
				+ COLUMN_TITULO + " TEXT," + COLUMN_TITULO2 + " TEXT,"
				+ COLUMN_TITULO3 + " TEXT," + COLUMN_DESCRIPCION + " TEXT,"
				+ COLUMN_FOTO + " TEXT," + COLUMN_URL + " TEXT," + COLUMN_RELACIONADAS
				+ " TEXT" + ")";

		dataBase.execSQL(CREATE_NOTICIAS_TABLE);
	}

	/**
	 * The id is bound as text. The column has INTEGER affinity, so SQLite converts a numeric
	 * string such as "42" before comparing it with the stored 42.
	 */
	public boolean existsNoticia(String id) {
		boolean existe = false;
		String query = "Select * FROM " + TABLA_NOTICIAS + " WHERE "
				+ COLUMN_ID_SERVER + "=?";

		Cursor c = dataBase.rawQuery(query, new String[] { String.valueOf(id) });
		if (c != null) {
			if (c.getCount() > 0)
				existe = true;
			c.close();
		}

		return existe;
	}

	public boolean existsDestacado(String id) {
		boolean existe = false;
		String query = "Select * FROM " + TABLA_DESTACADOS + " WHERE "
				+ COLUMN_ID_SERVER + "=?";

		Cursor c = dataBase.rawQuery(query, new String[] { String.valueOf(id) });
		if (c != null) {
			if (c.getCount() > 0)
				existe = true;
			c.close();
		}

		return existe;
	}

	public boolean existsPrograma(String id) {
		boolean existe = false;
		String query = "Select * FROM " + TABLA_PROGRAMAS + " WHERE "
				+ COLUMN_ID_SERVER + "=?";

		Cursor c = dataBase.rawQuery(query, new String[] { String.valueOf(id) });
		if (c != null) {
			if (c.getCount() > 0)
				existe = true;
			c.close();
		}

		return existe;
	}

	/**
	 * Skips programmes whose id_server is already stored, so a re-download adds only new entries.
	 * SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is ignored.
	 */
	public void insertPrograma(ContentValues cv) {
		if (!existsPrograma(cv.getAsString(COLUMN_ID_SERVER))) {
			dataBase.insert(TABLA_PROGRAMAS, null, cv);
		}
	}

	/**
	 * Same server-id guard as insertPrograma, applied to news.
	 */
	public void insertNoticia(ContentValues cv) {
		if (!existsNoticia(cv.getAsString(COLUMN_ID_SERVER))) {
			dataBase.insert(TABLA_NOTICIAS, null, cv);
		}
	}

	/**
	 * Same server-id guard, applied to featured items.
	 */
	public void insertDestacado(ContentValues cv) {
		if (!existsDestacado(cv.getAsString(COLUMN_ID_SERVER))) {
			dataBase.insert(TABLA_DESTACADOS, null, cv);
		}
	}

	/**
	 * No existence check. A repeated menu id breaks the primary key, and insert then reports -1
	 * rather than throwing.
	 */
	public void insertMenu(ContentValues cv) {
		dataBase.insert(TABLA_MENU, null, cv);
	}

	/**
	 * Reads at most 20 rows. With no ORDER BY, which 20 come back and in what order is left to
	 * SQLite.
	 */
	public ArrayList<Noticia> getNoticias() {
		ArrayList<Noticia> noticias = new ArrayList<Noticia>();
		String query = "Select * FROM " + TABLA_NOTICIAS + " LIMIT 20";

		Cursor cur = dataBase.rawQuery(query, null);

		if (cur != null) {
			while (cur.moveToNext()) {
				Noticia art = new Noticia();
				art.setId(cur.getLong(cur.getColumnIndex(COLUMN_ID_SERVER)));
				art.setDescripcion(cur.getString(cur
						.getColumnIndex(COLUMN_DESCRIPCION)));
				art.setFoto(cur.getString(cur.getColumnIndex(COLUMN_FOTO)));
				art.setTitulo(cur.getString(cur.getColumnIndex(COLUMN_TITULO)));
				art.setTitulo2(cur.getString(cur
						.getColumnIndex(COLUMN_TITULO2)));
				art.setTitulo3(cur.getString(cur
						.getColumnIndex(COLUMN_TITULO3)));
				art.setLink(cur.getString(cur.getColumnIndex(COLUMN_URL)));
				art.setTiempo(cur.getString(cur.getColumnIndex(COLUMN_TIME)));
				noticias.add(art);
			}
			cur.close();
		}
		return noticias;
	}

	/**
	 * Builds a mixed gallery ordered by server id ascending, each item tagged with its type.
	 */
	public ArrayList<ContenidoGaleria> getDestacados() {
		ArrayList<ContenidoGaleria> destacados = new ArrayList<ContenidoGaleria>();
		String query = "Select * FROM " + TABLA_DESTACADOS + " ORDER BY "
				+ COLUMN_ID_SERVER + " ASC";

		Cursor cur = dataBase.rawQuery(query, null);

		if (cur != null) {
			while (cur.moveToNext()) {
				// Type 1 becomes a Noticia and type 2 a Video. Rows of any other type are skipped.
				switch (cur.getInt(cur.getColumnIndex(COLUMN_TYPE))) {
				case 1:
					Noticia noticia = new Noticia();
					noticia.setId(cur.getLong(cur
							.getColumnIndex(COLUMN_ID_SERVER)));
					noticia.setDescripcion(cur.getString(cur
							.getColumnIndex(COLUMN_DESCRIPCION)));
					noticia.setFoto(cur.getString(cur
							.getColumnIndex(COLUMN_FOTO)));
					noticia.setTitulo(cur.getString(cur
							.getColumnIndex(COLUMN_TITULO)));
					noticia.setType(1);
					destacados.add(noticia);
					break;
				case 2:
					Video video = new Video();
					video.setId(cur.getLong(cur
							.getColumnIndex(COLUMN_ID_SERVER)));
					video.setTitulo(cur.getString(cur
							.getColumnIndex(COLUMN_TITULO)));
					video.setDescripcion(cur.getString(cur
							.getColumnIndex(COLUMN_DESCRIPCION)));
					video.setFoto(cur.getString(cur.getColumnIndex(COLUMN_FOTO)));
					video.setUrl(cur.getString(cur.getColumnIndex(COLUMN_URL)));
					video.setType(2);
					destacados.add(video);
					break;
				}

			}
			cur.close();
		}
		return destacados;
	}

	/**
	 * Reads a news item from the featured table rather than the news table. If no row matches, an
	 * empty Noticia is returned; if several match, the last one fills the object.
	 */
	public Noticia getNoticiaD(long id) {
		Noticia art = new Noticia();
		String query = "Select * FROM " + TABLA_DESTACADOS + " WHERE "
				+ COLUMN_ID_SERVER + " =" + id;

		Cursor cur = dataBase.rawQuery(query, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				art.setDescripcion(cur.getString(cur
						.getColumnIndex(COLUMN_DESCRIPCION)));
				art.setFoto(cur.getString(cur.getColumnIndex(COLUMN_FOTO)));
				art.setTitulo(cur.getString(cur.getColumnIndex(COLUMN_TITULO)));
				art.setTitulo2(cur.getString(cur
						.getColumnIndex(COLUMN_TITULO2)));
				art.setTitulo3(cur.getString(cur
						.getColumnIndex(COLUMN_TITULO3)));
				art.setLink(cur.getString(cur.getColumnIndex(COLUMN_URL)));
				// Related ids are resolved against the news table, not the featured table.
				art.setRelacionadas(getRelacionadas(cur.getString(cur
						.getColumnIndex(COLUMN_RELACIONADAS))));
			}
			cur.close();
		}
		return art;
	}

	/**
	 * Same as getNoticiaD but reads the news table and also copies the time field.
	 */
	public Noticia getNoticia(long id) {
		Noticia art = new Noticia();
		String query = "Select * FROM " + TABLA_NOTICIAS + " WHERE "
				+ COLUMN_ID_SERVER + " =" + id;

		Cursor cur = dataBase.rawQuery(query, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				art.setDescripcion(cur.getString(cur
						.getColumnIndex(COLUMN_DESCRIPCION)));
				art.setFoto(cur.getString(cur.getColumnIndex(COLUMN_FOTO)));
				art.setTitulo(cur.getString(cur.getColumnIndex(COLUMN_TITULO)));
				art.setTitulo2(cur.getString(cur
						.getColumnIndex(COLUMN_TITULO2)));
				art.setTitulo3(cur.getString(cur
						.getColumnIndex(COLUMN_TITULO3)));
				art.setLink(cur.getString(cur.getColumnIndex(COLUMN_URL)));
				art.setRelacionadas(getRelacionadas(cur.getString(cur
						.getColumnIndex(COLUMN_RELACIONADAS))));
				art.setTiempo(cur.getString(cur.getColumnIndex(COLUMN_TIME)));
			}
			cur.close();
		}
		return art;
	}

	/**
	 * Used for related items, so it does not expand relacionadas again, which avoids a further
	 * level of lookups. It returns null only when the cursor is null; an id with no row still
	 * gives a non-null empty Noticia.
	 */
	public Noticia getNoticiaRel(long id) {
		Noticia art = new Noticia();
		String query = "Select * FROM " + TABLA_NOTICIAS + " WHERE "
				+ COLUMN_ID_SERVER + " =" + id;

		Cursor cur = dataBase.rawQuery(query, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				art.setDescripcion(cur.getString(cur
						.getColumnIndex(COLUMN_DESCRIPCION)));
				art.setFoto(cur.getString(cur.getColumnIndex(COLUMN_FOTO)));
				art.setTitulo(cur.getString(cur.getColumnIndex(COLUMN_TITULO)));
				art.setTitulo2(cur.getString(cur
						.getColumnIndex(COLUMN_TITULO2)));
				art.setTitulo3(cur.getString(cur
						.getColumnIndex(COLUMN_TITULO3)));
				art.setLink(cur.getString(cur.getColumnIndex(COLUMN_URL)));
				art.setTiempo(cur.getString(cur.getColumnIndex(COLUMN_TIME)));
			}
			cur.close();
		} else
			return null;
		return art;
	}

	/**
	 * Splits the list on commas and loads each id. For "12,15" it makes two lookups. A token with
	 * spaces or non-digits, such as " 15", makes Long.parseLong throw NumberFormatException out of
	 * this method.
	 */
	private ArrayList<Noticia> getRelacionadas(String ids) {
		ArrayList<Noticia> relacionadas = new ArrayList<Noticia>();
		// A null or empty string yields an empty list.
		if (ids != null && !ids.equals(null) && !ids.equals("")) {
			String[] misId = ids.split(",");
			for (String id : misId) {
				Noticia noticia = getNoticiaRel(Long.parseLong(id));
				if (noticia != null)
					relacionadas.add(noticia);
			}
		}
		return relacionadas;
	}

	/**
	 * Programme read from the featured table. A missing row gives an empty Programa, and with
	 * several rows the last one wins.
	 */
	public Programa getProgramaD(long id) {
		Programa programa = new Programa();
		String query = "Select * FROM " + TABLA_DESTACADOS + " WHERE "
				+ COLUMN_ID_SERVER + " =" + id;

		Cursor cur = dataBase.rawQuery(query, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				programa.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID_SERVER)));
				programa.setDateEnd(cur.getString(cur
						.getColumnIndex(COLUMN_DATE_END)));
				programa.setDateStart(cur.getString(cur
						.getColumnIndex(COLUMN_DATE_START)));
				// The featured table keeps its link in COLUMN_URL, whereas getPrograma reads
				// COLUMN_URL2 from the programmes table.
				programa.setLink(cur.getString(cur.getColumnIndex(COLUMN_URL)));
				programa.setDescripcion(cur.getString(cur
						.getColumnIndex(COLUMN_DESCRIPCION)));
				programa.setDuration(cur.getString(cur
						.getColumnIndex(COLUMN_DURATION)));
				programa.setEpisodeId(cur.getLong(cur
						.getColumnIndex(COLUMN_ID_EPISODE)));
				programa.setExternalId(cur.getLong(cur
						.getColumnIndex(COLUMN_ID_EXTERNAL)));
				programa.setFecha(cur.getString(cur
						.getColumnIndex(COLUMN_DATE_START)));
				programa.setFoto(cur.getString(cur.getColumnIndex(COLUMN_FOTO)));
				programUtil(programa, cur);
			}
			cur.close();
		}
		return programa;
	}

	/**
	 * Finds a broadcast by programme id and date_start text. Returns null if none matches; with
	 * several matches the last row wins.
	 */
	public Programa getPrograma(long id, String horaStart) {
		Programa programa = null;
		String query = "Select * FROM " + TABLA_PROGRAMAS + " WHERE "
				+ COLUMN_ID_PROGRAMA + " =" + id + " AND "
				+ COLUMN_DATE_START + "=?";

		Cursor cur = dataBase.rawQuery(query, new String[] { String.valueOf(horaStart) });
		if (cur != null) {
			while (cur.moveToNext()) {
				programa = new Programa();
				programa.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID_SERVER)));
				programa.setDateEnd(cur.getString(cur
						.getColumnIndex(COLUMN_DATE_END)));
				programa.setDateStart(cur.getString(cur
						.getColumnIndex(COLUMN_DATE_START)));
				programa.setDescripcion(cur.getString(cur
						.getColumnIndex(COLUMN_DESCRIPCION)));
				programa.setDuration(cur.getString(cur
						.getColumnIndex(COLUMN_DURATION)));
				programa.setEpisodeId(cur.getLong(cur
						.getColumnIndex(COLUMN_ID_EPISODE)));
				programa.setExternalId(cur.getLong(cur
						.getColumnIndex(COLUMN_ID_EXTERNAL)));
				programa.setFecha(cur.getString(cur
						.getColumnIndex(COLUMN_DATE_START)));
				programa.setFoto(cur.getString(cur.getColumnIndex(COLUMN_FOTO)));
				programa.setLink(cur.getString(cur.getColumnIndex(COLUMN_URL2)));
				programUtil(programa, cur);
			}
			cur.close();
		}
		return programa;
	}

	// Reads the hour/channel fields and computes start and end millis
	private void programUtil(Programa programa, Cursor cur) {
		// The cursor must come from a table that has all these columns; the featured and
		// programmes tables both do.
		programa.setHourEnd(cur.getString(cur.getColumnIndex(COLUMN_HOUR_END)));
		programa.setHourEndMinutes(cur.getString(cur
				.getColumnIndex(COLUMN_HOUR_END_MINUTES)));
		programa.setHourStart(cur
				.getString(cur.getColumnIndex(COLUMN_HOUR_START)));
		programa.setHourStartMinutes(cur.getString(cur
				.getColumnIndex(COLUMN_HOUR_START_MINUTES)));
		programa.setHourString(cur.getString(cur
				.getColumnIndex(COLUMN_HOUR_STRING)));
		programa.setIdChannel(cur.getLong(cur.getColumnIndex(COLUMN_ID_CHANNEL)));
		programa.setIdPrograma(cur.getLong(cur.getColumnIndex(COLUMN_ID_PROGRAMA)));
		programa.setNombre(cur.getString(cur.getColumnIndex(COLUMN_NOMBRE)));
		programa.setTimeStart(cur
				.getString(cur.getColumnIndex(COLUMN_TIME_START)));
		// Dates must be yyyy-MM-dd and hours H:mm. Any parse failure, null value or hour without a
		// colon ends up in the empty catch, and then neither millis value is set.
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date startDate = df.parse(programa.getDateStart());
			Date endDate = df.parse(programa.getDateEnd());

			Calendar startCal = Calendar.getInstance();
			startCal.setTime(startDate);

			// For hour_start "21:30", split gives ["21", "30"], so HOUR_OF_DAY becomes 21 and
			// MINUTE becomes 30. Seconds stay at zero from the parsed midnight date.
			startCal.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(programa.getHourStart().split(":")[0]));
			startCal.set(Calendar.MINUTE,
					Integer.parseInt(programa.getHourStart().split(":")[1]));

			// The end time is built from date_end, so a show that ends after midnight gets the
			// next day's date.
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(endDate);

			endCal.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(programa.getHourEnd().split(":")[0]));
			endCal.set(Calendar.MINUTE,
					Integer.parseInt(programa.getHourEnd().split(":")[1]));

			// Both setters run only after every parse has succeeded, so the two values are set
			// together or not at all. Times use the device's default time zone.
			programa.setMillisStart(startCal.getTimeInMillis());
			programa.setMillisEnd(endCal.getTimeInMillis());
		} catch (Exception e) {
		}

	}

	public ArrayList<Noticia> getRelacionadas(long noticiaId) {
		return null;
	}

	/**
	 * Builds the breadcrumb from the root down to menu id. It walks up parent_id links, putting
	 * each row at the front of the list, until it reaches a row whose parent_id is -1.
	 */
	public ArrayList<ExpandableMenu> getParents(int id) {
		ArrayList<ExpandableMenu> padres = new ArrayList<ExpandableMenu>();
		Cursor cur = dataBase.rawQuery("SELECT * FROM " + TABLA_MENU
				+ " WHERE " + COLUMN_ID + "=" + id + " ORDER BY "
				+ COLUMN_ORDER + " ASC", null);
		if (cur != null) {
			cur.moveToFirst();
			// Example: if row 7 has parent 3 and row 3 has parent -1, row 7 is added first, row 3
			// is loaded, the loop stops, and the root step below produces the list [3, 7].
			while (cur != null
					&& cur.getInt(cur.getColumnIndex(COLUMN_ID_PADRE)) != -1) {
				ExpandableMenu menu = new ExpandableMenu();
				menu.setIconURL(cur
						.getString(cur.getColumnIndex(COLUMN_IMAGEN)));
				menu.setIdPadre(cur.getInt(cur.getColumnIndex(COLUMN_ID_PADRE)));
				menu.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID)));
				menu.setTitle(cur.getString(cur.getColumnIndex(COLUMN_NOMBRE)));
				menu.setAction(cur.getString(cur.getColumnIndex(COLUMN_URL)));
				if (cur.getInt(cur.getColumnIndex(COLUMN_SUBMENU)) == 1)
					menu.setHasSubMenu(true);
				else
					menu.setHasSubMenu(false);
				// Adding at index 0 keeps ancestors in front of their descendants.
				padres.add(0, menu);

				// The parent id is read before close, because a closed cursor can no longer be
				// read.
				int idPadre = cur.getInt(cur.getColumnIndex(COLUMN_ID_PADRE));
				cur.close();
				cur = dataBase.rawQuery("SELECT * FROM " + TABLA_MENU
						+ " WHERE " + COLUMN_ID + "=" + idPadre, null);
				if (cur != null)
					cur.moveToFirst();
				else
					cur = null;
			}
			// The loop stops on the top-level row, which is added here with parent -1 and without
			// an icon. The requested id must exist, or reading this cursor fails.
			ExpandableMenu menu = new ExpandableMenu();
			menu.setIdPadre(-1);
			menu.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID)));
			menu.setTitle(cur.getString(cur.getColumnIndex(COLUMN_NOMBRE)));
			menu.setAction(cur.getString(cur.getColumnIndex(COLUMN_URL)));
			if (cur.getInt(cur.getColumnIndex(COLUMN_SUBMENU)) == 1)
				menu.setHasSubMenu(true);
			else
				menu.setHasSubMenu(false);
			padres.add(0, menu);
			cur.close();

		}

		return padres;
	}

	/**
	 * Reads a single menu row, including its icon and its stored parent. The row must exist,
	 * because moveToFirst is not checked before the reads.
	 */
	public ExpandableMenu getParentsMenu(int id) {
		ExpandableMenu menu = new ExpandableMenu();
		Cursor cur = dataBase.rawQuery("SELECT * FROM " + TABLA_MENU
				+ " WHERE " + COLUMN_ID + "=" + id + " ORDER BY "
				+ COLUMN_ORDER + " ASC", null);
		if (cur != null) {
			cur.moveToFirst();

			menu.setIconURL(cur.getString(cur.getColumnIndex(COLUMN_IMAGEN)));
			menu.setIdPadre(cur.getInt(cur.getColumnIndex(COLUMN_ID_PADRE)));
			menu.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID)));
			menu.setTitle(cur.getString(cur.getColumnIndex(COLUMN_NOMBRE)));
			menu.setAction(cur.getString(cur.getColumnIndex(COLUMN_URL)));
			// viewpager_page is stored as text. A non-null value must be a decimal integer, or
			// Integer.valueOf throws NumberFormatException.
			if (cur.getString(cur.getColumnIndex(COLUMN_PAGER_POSITION)) != null) {
				menu.setPagerPosition(Integer.valueOf(cur.getString(cur.getColumnIndex(COLUMN_PAGER_POSITION))));
			}
			cur.close();
		}

		return menu;
	}

	/**
	 * Direct children of padre, ordered by orden. Each child's parent is set from the argument,
	 * not read from the row.
	 */
	public ArrayList<ExpandableMenu> getMenu(int padre) {
		ArrayList<ExpandableMenu> pai = new ArrayList<ExpandableMenu>();
		Cursor cur = dataBase.rawQuery("SELECT * FROM " + TABLA_MENU
				+ " WHERE " + COLUMN_ID_PADRE + "=" + padre + " ORDER BY "
				+ COLUMN_ORDER + " ASC", null);
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				ExpandableMenu menu = new ExpandableMenu();
				menu.setIdPadre(padre);
				menu.setIconURL(cur.getString(cur
						.getColumnIndex(COLUMN_IMAGEN)));
				menu.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID)));
				menu.setTitle(cur.getString(cur.getColumnIndex(COLUMN_NOMBRE)));
				menu.setAction(cur.getString(cur.getColumnIndex(COLUMN_URL)));
				if (cur.getInt(cur.getColumnIndex(COLUMN_SUBMENU)) == 1)
					menu.setHasSubMenu(true);
				else
					menu.setHasSubMenu(false);
				pai.add(menu);

				cur.moveToNext();
			}
			cur.close();
		}
		return pai;
	}
	
	/**
	 * Same as getMenu but leaves out type 8 entries. Rows whose type is NULL are left out too,
	 * because NULL <> 8 is not true in SQL.
	 */
	public ArrayList<ExpandableMenu> getnotAllMenu(int padre) {
		ArrayList<ExpandableMenu> pai = new ArrayList<ExpandableMenu>();
		Cursor cur = dataBase.rawQuery("SELECT * FROM " + TABLA_MENU
				+ " WHERE " + COLUMN_ID_PADRE + "=" + padre + " AND " + COLUMN_TYPE + "<> 8 ORDER BY "
				+ COLUMN_ORDER + " ASC", null);
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				ExpandableMenu menu = new ExpandableMenu();
				menu.setIdPadre(padre);
				menu.setIconURL(cur.getString(cur
						.getColumnIndex(COLUMN_IMAGEN)));
				menu.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID)));
				menu.setTitle(cur.getString(cur.getColumnIndex(COLUMN_NOMBRE)));
				menu.setAction(cur.getString(cur.getColumnIndex(COLUMN_URL)));
				if (cur.getInt(cur.getColumnIndex(COLUMN_SUBMENU)) == 1)
					menu.setHasSubMenu(true);
				else
					menu.setHasSubMenu(false);
				pai.add(menu);

				cur.moveToNext();
			}
			cur.close();
		}
		return pai;
	}

	/**
	 * Only type 8 children, and they also carry a pager position. Together with getnotAllMenu this
	 * splits getMenu's rows, except that rows with a NULL type appear in neither list.
	 */
	public ArrayList<ExpandableMenu> getMenuMatches(int padre) {
		ArrayList<ExpandableMenu> pai = new ArrayList<ExpandableMenu>();
		Cursor cur = dataBase.rawQuery("SELECT * FROM " + TABLA_MENU
				+ " WHERE " + COLUMN_ID_PADRE + "=" + padre + " AND "+ COLUMN_TYPE+ " = 8 ORDER BY "
				+ COLUMN_ORDER + " ASC", null);
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				ExpandableMenu menu = new ExpandableMenu();
				menu.setIdPadre(padre);
				menu.setIconURL(cur.getString(cur
						.getColumnIndex(COLUMN_IMAGEN)));
				menu.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID)));
				menu.setTitle(cur.getString(cur.getColumnIndex(COLUMN_NOMBRE)));
				menu.setAction(cur.getString(cur.getColumnIndex(COLUMN_URL)));
				if (cur.getString(cur.getColumnIndex(COLUMN_PAGER_POSITION)) != null) {
					menu.setPagerPosition(Integer.valueOf( cur.getString(cur.getColumnIndex(COLUMN_PAGER_POSITION))));
				}
				if (cur.getInt(cur.getColumnIndex(COLUMN_SUBMENU)) == 1)
					menu.setHasSubMenu(true);
				else
					menu.setHasSubMenu(false);
				pai.add(menu);

				cur.moveToNext();
			}
			cur.close();
		}
		return pai;
	}

	public ArrayList<Programa> getProgramasForDay(String day) {
		ArrayList<Programa> programas = new ArrayList<Programa>();
		// date_start must match day exactly as text. hour_start is sorted as text too, so hours
		// need zero padding: "09:00" sorts before "21:00", but "9:00" sorts after it.
		Cursor cur = dataBase.rawQuery("SELECT * FROM " + TABLA_PROGRAMAS
				+ " WHERE " + COLUMN_DATE_START + "=?"
				+ " ORDER BY hour_start", new String[] { String.valueOf(day) });
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				Programa programa = new Programa();
				programa.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID_SERVER)));
				programa.setDateEnd(cur.getString(cur
						.getColumnIndex(COLUMN_DATE_END)));
				programa.setDateStart(cur.getString(cur
						.getColumnIndex(COLUMN_DATE_START)));
				programa.setDescripcion(cur.getString(cur
						.getColumnIndex(COLUMN_DESCRIPCION)));
				programa.setDuration(cur.getString(cur
						.getColumnIndex(COLUMN_DURATION)));
				programa.setEpisodeId(cur.getLong(cur
						.getColumnIndex(COLUMN_ID_EPISODE)));
				programa.setExternalId(cur.getLong(cur
						.getColumnIndex(COLUMN_ID_EXTERNAL)));
				programa.setFecha(cur.getString(cur
						.getColumnIndex(COLUMN_DATE_START)));
				programa.setFoto(cur.getString(cur.getColumnIndex(COLUMN_FOTO)));
				programa.setHourEnd(cur.getString(cur
						.getColumnIndex(COLUMN_HOUR_END)));
				programa.setHourEndMinutes(cur.getString(cur
						.getColumnIndex(COLUMN_HOUR_END_MINUTES)));
				programa.setHourStart(cur.getString(cur
						.getColumnIndex(COLUMN_HOUR_START)));
				programa.setHourStartMinutes(cur.getString(cur
						.getColumnIndex(COLUMN_HOUR_START_MINUTES)));
				programa.setHourString(cur.getString(cur
						.getColumnIndex(COLUMN_HOUR_STRING)));
				programa.setIdChannel(cur.getLong(cur
						.getColumnIndex(COLUMN_ID_CHANNEL)));
				programa.setIdPrograma(cur.getLong(cur
						.getColumnIndex(COLUMN_ID_PROGRAMA)));
				programa.setNombre(cur.getString(cur.getColumnIndex(COLUMN_NOMBRE)));
				programa.setTimeStart(cur.getString(cur
						.getColumnIndex(COLUMN_TIME_START)));
				programa.setLink(cur.getString(cur.getColumnIndex(COLUMN_URL2)));
				// Repeats programUtil's time calculation inline. A parse failure leaves both
				// millis values unset, but the programme is still added.
				try {
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Date startDate = df.parse(programa.getDateStart());
					Date endDate = df.parse(programa.getDateEnd());

					Calendar startCal = Calendar.getInstance();
					startCal.setTime(startDate);

					startCal.set(Calendar.HOUR_OF_DAY,
							Integer.parseInt(programa.getHourStart().split(
									":")[0]));
					startCal.set(Calendar.MINUTE,
							Integer.parseInt(programa.getHourStart()
									.split(":")[1]));

					Calendar endCal = Calendar.getInstance();
					endCal.setTime(endDate);

					endCal.set(Calendar.HOUR_OF_DAY,
							Integer.parseInt(programa.getHourEnd()
									.split(":")[0]));
					endCal.set(Calendar.MINUTE,
							Integer.parseInt(programa.getHourEnd()
									.split(":")[1]));

					programa.setMillisStart(startCal.getTimeInMillis());
					programa.setMillisEnd(endCal.getTimeInMillis());
				} catch (Exception e) {

				}
				programas.add(programa);
				cur.moveToNext();
			}
			cur.close();
		}

		return programas;
	}
}
