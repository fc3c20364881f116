/*
 * Holds one recommended app's logo, name and url as plain strings filled through setters; each
 * stays null until set.
 */
package com.valrario.android.news.bean;

/**
 * 推荐应用实体类.
 */
public class RecommendApp {

	private String logo;
	private String name;
	private String url;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
