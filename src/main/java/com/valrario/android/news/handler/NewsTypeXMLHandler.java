package com.valrario.android.news.handler;

import android.text.TextUtils;

import com.valrario.android.news.bean.WMType;
import com.valrario.android.news.form.WMTypeForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects WMType entries and passes the list to the form in endDocument.
 */
public class NewsTypeXMLHandler extends DefaultHandler
{
	private String tag;
	private List<WMType> types;
	private WMType type;
	private WMTypeForm TypeForm;

	private String name;
	private int id;
	private String newsImg;

	public NewsTypeXMLHandler(WMTypeForm TypeForm)
	{
		super();
		this.TypeForm = TypeForm;
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		types = new ArrayList<WMType>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		tag = localName;
		if ("type".equals(tag))
		{
			type = new WMType();
		}
		else if("newsImg".equals(localName))
		{
			// Reset here so that a newsImg element with no text gives an empty string instead of
			// the previous type's image; its text, which may come in pieces, is appended to it.
			newsImg = new String();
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
			if ("name".equals(tag))
			{
				name = textdata;
			} 
			else if ("id".equals(tag))
			{
				// parseInt throws NumberFormatException on non-numeric text, and the exception
				// ends the parse.
				id = Integer.parseInt(textdata);
			} 
			else if ("newsImg".equals(tag))
			{
				newsImg += textdata;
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
		// name, id and newsImg are copied into the current type at their end tags, so they must
		// appear inside a type element.
		if ("name".equals(localName))
		{
			this.type.setName(name);
		} 
		else if ("id".equals(localName))
		{
			this.type.setId(id);
		} 
		else if ("type".equals(localName))
		{
			this.types.add(type);
		} 
		else if ("newsImg".equals(localName))
		{
			this.type.setNewsImg(newsImg);
		} 
			
	}

	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
		TypeForm.setWmtypes(types);
	}

}
