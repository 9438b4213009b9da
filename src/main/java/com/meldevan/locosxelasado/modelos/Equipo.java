/*
 * A team with an id, name, initials, a crest (escudo) and two lists of Jugador, starters and
 * substitutes. Partido holds one Equipo for the home side and one for the away side. The lists are
 * kept as given.
 */
package com.meldevan.locosxelasado.modelos;

import java.util.ArrayList;

public class Equipo {

	/**
	 * Compared by callers through getId; the other fields take no part in identity.
	 */
	private int id;
	private String nombre;
	private String iniciales;
	private String escudo;
	private ArrayList<Jugador> jugadoresTitulares;
	private ArrayList<Jugador> jugadoresSuplentes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getIniciales() {
		return iniciales;
	}

	public void setIniciales(String iniciales) {
		this.iniciales = iniciales;
	}

	public String getEscudo() {
		return escudo;
	}

	public void setEscudo(String escudo) {
		this.escudo = escudo;
	}

	public void setJugadoresTitulares(ArrayList<Jugador> jugadoresTitulares) {
		this.jugadoresTitulares = jugadoresTitulares;
	}

	public void setJugadoresSuplentes(ArrayList<Jugador> jugadoresSuplentes) {
		this.jugadoresSuplentes = jugadoresSuplentes;
	}

}
