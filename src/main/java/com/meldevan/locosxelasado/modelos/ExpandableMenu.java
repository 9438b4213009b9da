package com.meldevan.locosxelasado.modelos;

import java.util.ArrayList;

/**
 * Entrada del menu lateral, tal como la guarda DBHandler. action es la URL
 * de la entrada ("/videos/...", "/tv", ...); icon es un id de drawable,
 * 0 cuando no tiene; pagerPosition la pagina del pager de partidos, null si no
 * la trae.
 */
public class ExpandableMenu {

	private int id;
	private int idPadre;
	private String title;
	private String action;
	private String iconURL;
	private int icon;
	private boolean hasSubMenu;
	private Integer pagerPosition;
	private ArrayList<ExpandableMenu> subMenu;
	private ArrayList<ExpandableMenuItem> menuItems;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdPadre() {
		return idPadre;
	}

	public void setIdPadre(int idPadre) {
		this.idPadre = idPadre;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isHasSubMenu() {
		return hasSubMenu;
	}

	public void setHasSubMenu(boolean hasSubMenu) {
		this.hasSubMenu = hasSubMenu;
	}

	public Integer getPagerPosition() {
		return pagerPosition;
	}

	public void setPagerPosition(Integer pagerPosition) {
		this.pagerPosition = pagerPosition;
	}

	public ArrayList<ExpandableMenu> getSubMenu() {
		return subMenu;
	}

	public ArrayList<ExpandableMenuItem> getMenuItems() {
		return menuItems;
	}

}
