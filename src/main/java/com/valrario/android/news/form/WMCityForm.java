/*
 * Receives the city list built by CityXMLHandler in endDocument, and is null until then.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMCity;

import java.util.List;

public class WMCityForm
{
	private List<WMCity> wmCities;

	public List<WMCity> getWmCities()
	{
		return wmCities;
	}

	public void setWmCities(List<WMCity> wmCities)
	{
		this.wmCities = wmCities;
	}
	
}
