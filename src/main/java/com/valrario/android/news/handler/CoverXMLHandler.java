/*
 * Parses a list of page elements into WMCover objects, each with a title, a preview and its
 * headline strings. It stores them, with a total count, in the form given to the constructor.
 * startElement records the element name and starts a new cover and headline list at each page.
 * characters saves the text under that name, and endElement moves the saved text into the current
 * cover. The covers and total reach the form only when the pages element closes.
 */
package com.valrario.android.news.handler;

import com.valrario.android.news.bean.WMCover;
import com.valrario.android.news.form.WMCoverForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CoverXMLHandler extends DefaultHandler
{
	private WMCoverForm coverForm;
	private String tag;
	private WMCover cover;
	/**
	 * Starts empty and is appended to rather than replaced, so a preview whose text arrives in
	 * several chunks is kept whole. It is reset after each page so the next page's preview does
	 * not inherit the text.
	 */
	private String preview = "";
	private List<String> headlines;
	private List<WMCover> covers;
	private String headline;
	private int total;
	private String title;
	
	
	

	public CoverXMLHandler(WMCoverForm coverForm)
	{
		super();
		this.coverForm = coverForm;
		this.covers = new ArrayList<WMCover>();
	}

	public CoverXMLHandler()
	{
		
	}
	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		tag = localName;
		if ("page".equals(tag))
		{
			this.cover = new WMCover();
			this.headlines = new ArrayList<String>();
		}
	
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
		if(tag != null)
		{
			String textdata = new String(ch, start, length).trim();
			if ("total".equals(tag))
			{
				// Integer.parseInt throws NumberFormatException if the total text is not a plain
				// integer, and that stops the parse.
				total = Integer.parseInt(textdata);
			}
			else if("title".equals(tag))
			{	
				title = textdata;
			}
			else if ("preview".equals(tag))
			{
				preview += textdata;
			} 
			else if ("headline".equals(tag))
			{
				headline = textdata;
			} 
		}/*
		 * <page id="01" hasnew="true">
				<title><![CDATA[星期一 本期内容]]></title>
				<preview>要闻：加快培育选育良种 破解粮食安全发展难题 文化：加速提升海拉尔...
				</preview>
				<headline><![CDATA[要闻]]></headline>
				<headline><![CDATA[文化]]></headline>
			</page>
		 */
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		super.endElement(uri, localName, qName);
		// Cleared so that whitespace after this end tag is not read as the element's text.
		tag = null;
		if ("title".equals(localName))
		{
			this.cover.setTitle(title);
		} 
		else if ("preview".equals(localName))
		{
			this.cover.setPreview(preview);
		} 
		else if ("headline".equals(localName))
		{
			// Each headline closing adds one entry, so the page in the sample above gets two
			// headlines in document order.
			this.headlines.add(headline);
		} 
		else if ("page".equals(localName))
		{
			this.cover.setHeadlines(headlines);
			this.covers.add(cover);
			preview = "";
		} 
		else if ("pages".equals(localName))
		{
			this.coverForm.setCovers(covers);
			this.coverForm.setTotal(total);
		} 
		
			
	}

	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
	}
	
}
