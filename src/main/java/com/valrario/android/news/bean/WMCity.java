/*
 * Holds a city as plain fields filled through setters: the two ints read 0 and the name null until
 * they are set.
 */
package com.valrario.android.news.bean;

/**
 * 城市实体类.
 */
public class WMCity {

	private int cityID;
	private String cityName;
	private int newspapercount;

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getNewspapercount() {
		return newspapercount;
	}

	public void setNewspapercount(int newspapercount) {
		this.newspapercount = newspapercount;
	}
}
