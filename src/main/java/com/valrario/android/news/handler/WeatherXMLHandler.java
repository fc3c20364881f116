/*
 * Reads weather XML into one Weather object and hands it to a WMWeatherForm when the document
 * ends. A Weather is created at document start and again at each weather start tag. characters
 * stores the trimmed text of the current element in a field, and endElement copies that field into
 * the Weather, so only the last Weather created reaches the form.
 */
package com.valrario.android.news.handler;

import android.text.TextUtils;

import com.valrario.android.news.bean.Weather;
import com.valrario.android.news.form.WMWeatherForm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherXMLHandler extends DefaultHandler {

	// 天气预报Form
	private WMWeatherForm weatherForm;
	// 天气对象
	private Weather weather;
	
	// 省份
	private String province;
	// 城市
	private String cityName;
	// 温度
	private String temp1;
	private String temp2;
	// 天气状况
	private String weatherType;
	
	private String tag;
	
	public WeatherXMLHandler(WMWeatherForm weatherForm) {
		this.weatherForm = weatherForm;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		// 创建一个天气对象
		weather = new Weather();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// tag is not cleared at end tags, so text after a closing tag overwrites that field with
		// its trimmed value, usually ""; endElement has already copied the real value by then.
		tag = localName;
		
		if ("weather".equals(localName))
			weather = new Weather();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		if (!TextUtils.isEmpty(tag)) {
			String textdata =new String(ch, start, length).trim();
			
			// Each chunk replaces the field rather than appending to it, so a value split over
			// several callbacks keeps only its last part.
			if ("ProvinceName".equals(tag))
				province = textdata;
			else if ("cityName".equals(tag))
				cityName = textdata;
			else if ("temp1".equals(tag))
				temp1 = textdata;
			else if ("temp2".equals(tag))
				temp2 = textdata;
			else if ("weather1".equals(tag))
				weatherType = textdata;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if ("ProvinceName".equals(localName))
			weather.setProvince(province);
		else	if ("cityName".equals(localName))
			weather.setCityName(cityName);
		else	if ("temp1".equals(localName))
			weather.setTemp1(temp1);
		else if ("temp2".equals(localName))
			weather.setTemp2(temp2);
		else if ("weather1".equals(localName))
			weather.setWeatherType(weatherType);
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		// The form gets the Weather from the final weather element, or the one from startDocument
		// if the document had none.
		weatherForm.setWeather(weather);
	}
	
}
