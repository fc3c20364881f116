/*
 * Pairs an image string with a forwarding URL string; toString joins the two with six dashes for
 * logging.
 */
package com.valrario.android.news.bean;

public class WMAd {
	private String img;
	private String forwordUrl;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getForwordUrl() {
		return forwordUrl;
	}

	public void setForwordUrl(String forwordUrl) {
		this.forwordUrl = forwordUrl;
	}

	@Override
	public String toString() {
		return img + "------" + forwordUrl;
	}

}
