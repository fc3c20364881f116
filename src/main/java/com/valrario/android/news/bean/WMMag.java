/*
 * Holds one magazine listing as four plain properties with unchecked getters and setters.
 */
package com.valrario.android.news.bean;

/**
 * 杂志籍实体类
 * 
 */
public class WMMag {
	/**
	 * bookcount is a String, so callers must parse it before doing arithmetic; mag_id is an
	 * Integer and stays null until set.
	 */
	private String bookcount;

	private Integer mag_id;

	private String mag_name;
	private String mag_search_url;

	public Integer getMag_id() {
		return mag_id;
	}

	public void setMag_id(Integer magId) {
		mag_id = magId;
	}

	public String getMag_name() {
		return mag_name;
	}

	public void setMag_name(String magName) {
		mag_name = magName;
	}

	public String getMag_search_url() {
		return mag_search_url;
	}

	public void setMag_search_url(String magSearchUrl) {
		mag_search_url = magSearchUrl;
	}

	public String getBookcount() {
		return bookcount;
	}

	public void setBookcount(String bookcount) {
		this.bookcount = bookcount;
	}

}
