/*
 * A news item for the highlights gallery. It adds to ContenidoGaleria's id and type three title
 * lines, a description, a photo, a link, a time string and a list of related items. Every field is
 * stored as given without checks.
 */
package com.meldevan.locosxelasado.modelos;

import java.util.ArrayList;

public class Noticia extends ContenidoGaleria {

	private String titulo;
	private String titulo2;
	private String titulo3;
	private String descripcion;
	private String foto;
	private String link;
	/**
	 * Kept as text, as received; it is not parsed into a time here.
	 */
	private String tiempo;
	/**
	 * Holds further Noticia objects, which may carry their own related lists; the list is kept as
	 * given, not copied.
	 */
	private ArrayList<Noticia> relacionadas;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTitulo2() {
		return titulo2;
	}

	public void setTitulo2(String titulo2) {
		this.titulo2 = titulo2;
	}

	public String getTitulo3() {
		return titulo3;
	}

	public void setTitulo3(String titulo3) {
		this.titulo3 = titulo3;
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

	public String getTiempo() {
		return tiempo;
	}

	public void setTiempo(String tiempo) {
		this.tiempo = tiempo;
	}

	public ArrayList<Noticia> getRelacionadas() {
		return relacionadas;
	}

	public void setRelacionadas(ArrayList<Noticia> relacionadas) {
		this.relacionadas = relacionadas;
	}

}
