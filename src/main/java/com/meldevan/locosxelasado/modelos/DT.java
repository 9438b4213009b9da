/*
 * Holds a head coach's name, surname, birth date and nationality, each stored as given through its
 * setter.
 */
package com.meldevan.locosxelasado.modelos;

import java.util.Date;

/**
 * Director tecnico de un equipo.
 */
public class DT {

	private String nombre;
	private String apellido;
	private Date fNacimiento;
	private String nacionalidad;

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

}
