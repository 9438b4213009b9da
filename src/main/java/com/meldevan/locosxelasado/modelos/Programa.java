/*
 * A guide program: ids for the program, channel, episode and an external id, plus name,
 * description, photo, link and date. Its start and end appear both as text fields and as
 * millisecond numbers. Each setter stores its value as given and no field is derived from another,
 * so the text and millis forms agree only if the caller sets both.
 */
package com.meldevan.locosxelasado.modelos;

public class Programa {

	/**
	 * An int local id, separate from the long idPrograma.
	 */
	private int id;
	private long idPrograma;
	private long idChannel;
	private long episodeId;
	private long externalId;
	private String nombre;
	private String descripcion;
	private String foto;
	private String link;
	private String fecha;
	private String dateStart;
	private String dateEnd;
	/**
	 * The start hour and its minutes are held in separate text fields, and hourString holds
	 * another text form set by the caller.
	 */
	private String hourStart;
	private String hourStartMinutes;
	private String hourEnd;
	private String hourEndMinutes;
	private String hourString;
	private String timeStart;
	private String duration;
	/**
	 * Start as a millisecond number, for comparisons that the text fields cannot give; millisEnd
	 * is the same for the end.
	 */
	private long millisStart;
	private long millisEnd;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getIdPrograma() {
		return idPrograma;
	}

	public void setIdPrograma(long idPrograma) {
		this.idPrograma = idPrograma;
	}

	public void setIdChannel(long idChannel) {
		this.idChannel = idChannel;
	}

	public void setEpisodeId(long episodeId) {
		this.episodeId = episodeId;
	}

	public void setExternalId(long externalId) {
		this.externalId = externalId;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getDateStart() {
		return dateStart;
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public String getHourStart() {
		return hourStart;
	}

	public void setHourStart(String hourStart) {
		this.hourStart = hourStart;
	}

	public void setHourStartMinutes(String hourStartMinutes) {
		this.hourStartMinutes = hourStartMinutes;
	}

	public String getHourEnd() {
		return hourEnd;
	}

	public void setHourEnd(String hourEnd) {
		this.hourEnd = hourEnd;
	}

	public void setHourEndMinutes(String hourEndMinutes) {
		this.hourEndMinutes = hourEndMinutes;
	}

	public String getHourString() {
		return hourString;
	}

	public void setHourString(String hourString) {
		this.hourString = hourString;
	}

	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public long getMillisStart() {
		return millisStart;
	}

	public void setMillisStart(long millisStart) {
		this.millisStart = millisStart;
	}

	public long getMillisEnd() {
		return millisEnd;
	}

	public void setMillisEnd(long millisEnd) {
		this.millisEnd = millisEnd;
	}

}
