/*
 * Holds one city's weather as plain strings filled through setters; each stays null until set.
 */
package com.valrario.android.news.bean;

/**
 * 天气实体类.
 */
public class Weather {

	private String province;
	private String cityName;
	/**
	 * Both temperatures are kept as the strings given; nothing here converts them to numbers or
	 * orders the two.
	 */
	private String temp1;
	private String temp2;
	private String weatherType;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getWeatherType() {
		return weatherType;
	}

	public void setWeatherType(String weatherType) {
		this.weatherType = weatherType;
	}
}
