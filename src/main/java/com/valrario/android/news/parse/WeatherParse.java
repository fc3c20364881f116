/*
 * Parses a weather document into a WMWeatherForm, filled by WeatherXMLHandler while XmlParse reads
 * the string.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.form.WMWeatherForm;
import com.valrario.android.news.handler.WeatherXMLHandler;

public class WeatherParse {
	/**
	 * 解析天气XML
	 */
	public static WMWeatherForm parse(String string) {
		WMWeatherForm weatherForm = new WMWeatherForm();
		XmlParse.parse(string, new WeatherXMLHandler(weatherForm));
		return weatherForm;
	}
}
