/*
 * Holds a page cover as plain fields filled through setters, each null until set.
 */
package com.valrario.android.news.bean;

import java.util.List;

/**
 * 报纸版面封面实体类: a page's title, preview and headlines.
 */
public class WMCover {

	private String title;
	private String preview;
	private List<String> headlines;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public List<String> getHeadlines() {
		return headlines;
	}

	/**
	 * Keeps the caller's list itself; getHeadlines returns that same list, not a copy.
	 */
	public void setHeadlines(List<String> headlines) {
		this.headlines = headlines;
	}
}
