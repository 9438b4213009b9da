package com.meldevan.locosxelasado.modelos;

/**
 * Encuesta del vivo. elejida es la opcion respondida (1 a 4), -1 mientras no se respondio.
 */
public class PreguntaVivo extends ContenidoVivo {

	private String pregunta;
	private String[] respuestas;
	private int elejida = -1;

	public String getPregunta() {
		return pregunta;
	}

	public void setPregunta(String pregunta) {
		this.pregunta = pregunta;
	}

	public String[] getRespuestas() {
		return respuestas;
	}

	public void setRespuestas(String[] respuestas) {
		this.respuestas = respuestas;
	}

	public int getElejida() {
		return elejida;
	}

	public void setElejida(int elejida) {
		this.elejida = elejida;
	}

}
