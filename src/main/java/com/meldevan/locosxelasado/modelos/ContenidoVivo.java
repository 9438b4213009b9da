/*
 * Fields shared by every live-feed post; ImagenVivo, LinkVivo, VideoVivo and PreguntaVivo extend
 * it with the fields of their own kind. The type field tells the kinds apart.
 */
package com.meldevan.locosxelasado.modelos;

/**
 * Publicacion del vivo. type: 0 video, 1 imagen, 2 link, 3 texto, 4 pregunta, 5 trivia.
 */
public class ContenidoVivo {

	private long idServer;
	/**
	 * The date is stored as the text it was given, not parsed.
	 */
	private String fecha;
	/**
	 * TriviaVivo counts this down by one on each reduceCount call and stops at zero.
	 */
	private long seconds;
	private String texto;
	private String nombrePrograma;
	private int type;

	public long getIdServer() {
		return idServer;
	}

	public void setIdServer(long idServer) {
		this.idServer = idServer;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public long getSeconds() {
		return seconds;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getNombrePrograma() {
		return nombrePrograma;
	}

	public void setNombrePrograma(String nombrePrograma) {
		this.nombrePrograma = nombrePrograma;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
