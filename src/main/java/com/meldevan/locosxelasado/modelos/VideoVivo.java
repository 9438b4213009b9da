/*
 * Video post of the live feed: ContenidoVivo's fields plus a preview image address (imgURL) and
 * the video link.
 */
package com.meldevan.locosxelasado.modelos;

public class VideoVivo extends ContenidoVivo {

	private String imgURL;
	private String link;

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
