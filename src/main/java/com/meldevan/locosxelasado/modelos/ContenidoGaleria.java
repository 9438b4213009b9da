package com.meldevan.locosxelasado.modelos;

/**
 * Elemento de la galeria de destacados: type 1 es una Noticia, type 2 un Video.
 */
public class ContenidoGaleria {

	private long id;
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
