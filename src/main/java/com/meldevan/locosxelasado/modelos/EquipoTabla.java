/*
 * One row of the standings: the zone name, order, position, team name and image, and the played,
 * won, drawn and lost counts with goals for and against. getGroupId turns the zone name into a
 * number so that rows can be grouped under one header per zone.
 */
package com.meldevan.locosxelasado.modelos;

/**
 * Fila de la tabla de posiciones. grupo es el nombre de la zona.
 */
public class EquipoTabla {

	private String grupo;
	private int order;
	private int posicion;
	private String nombre;
	private String imgUrl;
	private int pj;
	private int pg;
	private int pe;
	private int pp;
	/**
	 * Goals for are held as text, while goals against (gc) are an int.
	 */
	private String gf;
	private int gc;

	public String getGrupo() {
		return grupo;
	}

	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getPosicion() {
		return posicion;
	}

	public void setPosicion(int posicion) {
		this.posicion = posicion;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getPJ() {
		return pj;
	}

	public void setPJ(int pj) {
		this.pj = pj;
	}

	public int getPG() {
		return pg;
	}

	public void setPG(int pg) {
		this.pg = pg;
	}

	public int getPE() {
		return pe;
	}

	public void setPE(int pe) {
		this.pe = pe;
	}

	public int getPP() {
		return pp;
	}

	public void setPP(int pp) {
		this.pp = pp;
	}

	public String getGF() {
		return gf;
	}

	public void setGF(String gf) {
		this.gf = gf;
	}

	public int getGC() {
		return gc;
	}

	public void setGC(int gc) {
		this.gc = gc;
	}

	/**
	 * Agrupa las filas por zona (la que muestra el encabezado de la lista).
	 */
	public long getGroupId() {
		// The zone name's hashCode, widened to long, with 0 for a null zone. For example, zone "A"
		// gives 65. Two different names with equal hash codes would get the same id, and negative
		// ids are possible.
		return grupo == null ? 0 : grupo.hashCode();
	}

}
