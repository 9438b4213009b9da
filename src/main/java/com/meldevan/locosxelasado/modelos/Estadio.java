/*
 * Holds a stadium's id, name and photo, each set as given.
 */
package com.meldevan.locosxelasado.modelos;

public class Estadio {

	private int id;
	private String name;
	private String foto;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

}
