/*
 * A video of the highlights gallery: ContenidoGaleria's id and type plus title, description, photo
 * and url, each stored as given.
 */
package com.meldevan.locosxelasado.modelos;

public class Video extends ContenidoGaleria {

	private String titulo;
	private String descripcion;
	private String foto;
	private String url;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
