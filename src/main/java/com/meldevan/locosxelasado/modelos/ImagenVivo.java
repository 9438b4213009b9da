/*
 * Image post of the live feed: ContenidoVivo's fields plus the image address.
 */
package com.meldevan.locosxelasado.modelos;

public class ImagenVivo extends ContenidoVivo {

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
