/*
 * Builds a list of WMCity objects from a SAX parse and hands it to the form given to the
 * constructor. startDocument creates the list, and startElement records the current element name
 * and starts a new city at each city element. characters stores the trimmed text in name, id or
 * newspapercount, chosen by that element name. endElement then copies the stored value into the
 * current city, or adds the finished city to the list. The form sees the list only once
 * endDocument runs.
 */
package com.valrario.android.news.handler;

import android.text.TextUtils;

import com.valrario.android.news.bean.WMCity;
import com.valrario.android.news.form.WMCityForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityXMLHandler extends DefaultHandler
{
	/**
	 * Name of the element whose text is being read. It is null between an end tag and the next
	 * start tag, so text there is ignored.
	 */
	private String tag;
	private WMCityForm cityForm;
	private WMCity city;
	private List<WMCity> cities;

	/*
	 *cityName
	 */
	private String name;
	/**
	 * name, id and newspapercount carry a value from characters to the matching endElement, and
	 * they are not reset between cities.
	 */
	private int id;
	
	private int newspapercount;

	public CityXMLHandler(WMCityForm cityForm)
	{
		super();
		this.cityForm = cityForm;
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		cities = new ArrayList<WMCity>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		tag = localName;
		if ("city".equals(localName))
		{
			city = new WMCity();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
		if (!TextUtils.isEmpty(tag))
		{
			String textdata = new String(ch, start, length).trim();
			if ("cityName".equals(tag))
			{
				name = textdata;
			} else if ("cityID".equals(tag))
			{
				// Integer.parseInt throws NumberFormatException if the text is not a plain
				// integer, and that ends the parse.
				id = Integer.parseInt(textdata);
			}
			else if ("newspapercount".equals(tag))
			{
				newspapercount =  Integer.parseInt(textdata);
			}
		}
	}
	

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		super.endElement(uri, localName, qName);
		// Cleared so that whitespace after this end tag is not read as the element's text.
		tag = null;
		if ("cityName".equals(localName))
		{
			city.setCityName(name);
		}
		else if("newspapercount".equals(localName))
		{
			city.setNewspapercount(newspapercount);
		}
		else if("cityID".equals(localName))
		{
			city.setCityID(id);
		}
		else if ("city".equals(localName))
		{
			cities.add(city);
		}
	}

	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
		cityForm.setWmCities(cities);
	}

}
