/*
 * A fixture match: two Equipo sides, a text start time, status, events text, stage, and normal and
 * extra goals for each side. getGrupoId derives a day number from the start time so that a list
 * can put one header per day. Every other member only stores or returns a field.
 */
package com.meldevan.locosxelasado.modelos;

import java.util.Calendar;

/**
 * Partido del fixture. fechaInicio son los segundos desde 1970 en que empieza,
 * como los manda el servidor.
 */
public class Partido {

	private int id;
	private String fechaInicio;
	private Equipo equipoLocal;
	private Equipo equipoVisitante;
	/**
	 * Starts as an empty string rather than null, so getEstado returns a non-null value until
	 * something sets null.
	 */
	private String estado = "";
	private long currentTime;
	private String eventos;
	private String stage;
	private int golesLocal;
	private int golesVisitante;
	/**
	 * Ext goals are kept apart from the normal golesLocal and golesVisitante counts; nothing here
	 * adds them together.
	 */
	private int golesLocalExt;
	private int golesVisitanteExt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(String fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public Equipo getEquipoLocal() {
		return equipoLocal;
	}

	public void setEquipoLocal(Equipo equipoLocal) {
		this.equipoLocal = equipoLocal;
	}

	public Equipo getEquipoVisitante() {
		return equipoVisitante;
	}

	public void setEquipoVisitante(Equipo equipoVisitante) {
		this.equipoVisitante = equipoVisitante;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public String getEventos() {
		return eventos;
	}

	public void setEventos(String eventos) {
		this.eventos = eventos;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public int getGolesLocal() {
		return golesLocal;
	}

	public void setGolesLocal(int golesLocal) {
		this.golesLocal = golesLocal;
	}

	public int getGolesVisitante() {
		return golesVisitante;
	}

	public void setGolesVisitante(int golesVisitante) {
		this.golesVisitante = golesVisitante;
	}

	public int getGolesLocalExt() {
		return golesLocalExt;
	}

	public void setGolesLocalExt(int golesLocalExt) {
		this.golesLocalExt = golesLocalExt;
	}

	public int getGolesVisitanteExt() {
		return golesVisitanteExt;
	}

	public void setGolesVisitanteExt(int golesVisitanteExt) {
		this.golesVisitanteExt = golesVisitanteExt;
	}

	/**
	 * Agrupa los partidos por el dia en que se juegan (el que muestra el
	 * encabezado de la lista): devuelve aaaammdd de ese dia, 0 sin fecha.
	 */
	public long getGrupoId() {
		// A null start gives 0, and so does text that Long.parseLong rejects, through the catch
		// below.
		if (fechaInicio == null)
			return 0;
		try {
			Calendar cal = Calendar.getInstance();
			// Seconds become milliseconds, and Calendar.getInstance uses the device's default time
			// zone, so the grouped day is the local day of the start.
			cal.setTimeInMillis(Long.parseLong(fechaInicio) * 1000L);
			// Calendar.MONTH is zero-based, hence the +1. For example, month field 2 and day 9 add
			// 300 + 9 to year × 10000, so all matches on one day share a key and later days sort
			// higher.
			return cal.get(Calendar.YEAR) * 10000L
					+ (cal.get(Calendar.MONTH) + 1) * 100L
					+ cal.get(Calendar.DAY_OF_MONTH);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
