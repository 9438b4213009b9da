/*
 * Holds one player: name, surname, birth date, nationality, position, shirt number, goals and
 * estado. Equipo keeps players in its starter and substitute lists. Each value is stored as given.
 */
package com.meldevan.locosxelasado.modelos;

import java.util.Date;

public class Jugador {

	private String nombre;
	private String apellido;
	private Date fNacimiento;
	private String nacionalidad;
	private String posicion;
	private int numeroCamiseta;
	private int goles;
	/**
	 * The status is free text; nothing here checks its value.
	 */
	private String estado;

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setApellido(String apellido) {
		this.apellido = apellido;
	}

	public void setfNacimiento(Date fNacimiento) {
		this.fNacimiento = fNacimiento;
	}

	public void setNacionalidad(String nacionalidad) {
		this.nacionalidad = nacionalidad;
	}

	public void setPosicion(String posicion) {
		this.posicion = posicion;
	}

	public void setNumeroCamiseta(int numeroCamiseta) {
		this.numeroCamiseta = numeroCamiseta;
	}

	public void setGoles(int goles) {
		this.goles = goles;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

}
