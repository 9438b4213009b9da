/*
 * A plain holder for one program alarm: a local id, a server id, the program id and name, a text
 * form of when it fires, and two int choices. AlarmasAdapter shows the two choices by using them
 * as indexes into string arrays.
 */
package com.meldevan.locosxelasado.modelos;

/**
 * Alarma de un programa de la guia. repeticion y horario son las posiciones
 * elegidas en los spinners del popup de alarma.
 */
public class AlarmaGuia {

	private long id;
	private int idServer;
	private long idPrograma;
	private String nombrePrograma;
	private String cuandoString;
	/**
	 * AlarmasAdapter uses this as an index into R.array.repeticiones, so it must stay within that
	 * array's range.
	 */
	private int repeticion;
	/**
	 * AlarmasAdapter uses this as an index into R.array.horarios, so it must stay within that
	 * array's range.
	 */
	private int horario;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIdServer() {
		return idServer;
	}

	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}

	public long getIdPrograma() {
		return idPrograma;
	}

	public void setIdPrograma(long idPrograma) {
		this.idPrograma = idPrograma;
	}

	public String getNombrePrograma() {
		return nombrePrograma;
	}

	public void setNombrePrograma(String nombrePrograma) {
		this.nombrePrograma = nombrePrograma;
	}

	public void setCuandoString(String cuandoString) {
		this.cuandoString = cuandoString;
	}

	public int getRepeticion() {
		return repeticion;
	}

	public void setRepeticion(int repeticion) {
		this.repeticion = repeticion;
	}

	public int getHorario() {
		return horario;
	}

	public void setHorario(int horario) {
		this.horario = horario;
	}

}
