package com.meldevan.locosxelasado.modelos;

/**
 * Item hijo de una entrada del menu lateral.
 */
public class ExpandableMenuItem {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
