/*
 * Holds a news column as plain fields filled through setters; strings stay null and ints 0 until
 * set.
 */
package com.valrario.android.news.bean;

/**
 * 新闻栏目实体类: id, name, image of its most-read article and the logo resource.
 */
public class WMType {

	private int id;
	private String name;
	private String newsImg;
	/**
	 * Held as an int, 0 until set, rather than as an image address like newsImg.
	 */
	private int typeLogo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNewsImg() {
		return newsImg;
	}

	public void setNewsImg(String newsImg) {
		this.newsImg = newsImg;
	}

	public int getTypeLogo() {
		return typeLogo;
	}

	public void setTypeLogo(int typeLogo) {
		this.typeLogo = typeLogo;
	}
}
