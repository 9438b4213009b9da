/*
 * Link post of the live feed: ContenidoVivo's fields plus the link target and an image address.
 */
package com.meldevan.locosxelasado.modelos;

public class LinkVivo extends ContenidoVivo {

	private String link;
	private String imgUrl;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
