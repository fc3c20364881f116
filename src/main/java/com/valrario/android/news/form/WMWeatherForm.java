/*
 * Wraps a single Weather, null until setWeather is called.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.Weather;

/**
 * 天气表单.
 */
public class WMWeatherForm {

	private Weather weather;

	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}
}
