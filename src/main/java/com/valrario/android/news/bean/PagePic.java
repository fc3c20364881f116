/*
 * Holds one article of a newspaper page as plain fields filled through setters; every field is
 * null until set, and nothing here checks or converts the values.
 */
package com.valrario.android.news.bean;

import java.util.List;

/**
 * 版面新闻实体类: one article of a page, with its hot-area coordinates and images.
 */
public class PagePic {

	private String title;
	private String content;
	/**
	 * Kept as the raw string given; nothing in this class parses it.
	 */
	private String coordinate;
	private List<String> imgs;
	private String newsID;
	private String readCountUrl;
	private String button;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public List<String> getImgs() {
		return imgs;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getImgs.
	 */
	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getReadCountUrl() {
		return readCountUrl;
	}

	public void setReadCountUrl(String readCountUrl) {
		this.readCountUrl = readCountUrl;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}
}
