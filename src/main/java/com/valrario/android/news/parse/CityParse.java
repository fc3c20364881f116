/*
 * Parses a city document into a WMCityForm that CityXMLHandler fills while XmlParse reads the
 * string.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.form.WMCityForm;
import com.valrario.android.news.handler.CityXMLHandler;

public class CityParse {
	/**
	 * 解析城市XML
	 */
	public static WMCityForm parse(String string) {
		WMCityForm cityForm = new WMCityForm();
		XmlParse.parse(string, new CityXMLHandler(cityForm));
		return cityForm;
	}
}
