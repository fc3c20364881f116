/*
 * Builds a TopPopForm from the XML for the popular list through SAX callbacks. Each book element
 * becomes a WMBook that is filled from the trimmed text of its children and added to the list at
 * its end tag. The list goes to the form at the closing pop tag. todayupdatecount is written
 * straight to the form and needs no book. Use the form constructor, which creates the list.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.bean.WMBook;
import com.valrario.android.news.form.TopPopForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TopPopXMLHandler extends DefaultHandler {

	private TopPopForm topPopForm;
	private WMBook book;
	private List<WMBook> popbooks;
	private String tag;
	private String cover;

	public TopPopXMLHandler() {}

	public TopPopXMLHandler(TopPopForm topPopForm) {
		this.topPopForm = topPopForm;
		popbooks=new ArrayList<WMBook>();

	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// An end tag clears tag, so only text of the innermost open element is routed below.
		tag = localName;
		if ("book".equals(tag))
			book = new WMBook();
		else if ("cover".equals(tag))
			cover = new String();
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tag = null;
		if("book".equals(localName)){
			popbooks.add(book);
			book=null;
		}else if ("pop".equals(localName)) {
			// The form receives the list when the closing pop element arrives.
			topPopForm.setPopbooks(popbooks);
		} else if ("cover".equals(localName)) {
			// A cover element needs an enclosing book, or book is null here.
			book.setCover(cover);
			cover = null;
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tag != null) {
			// 标签内容文本, 标签开头结尾的whitespace, 需要使用trim()处理掉
			String textdata = new String(ch, start, length).trim();
			if ("todayupdatecount".equals(tag)) {
				// Unlike the other fields, this count belongs to the whole list, so it goes
				// straight to the form.
				topPopForm.setTodayupdatecount(textdata);
			} else if ("book_id".equals(tag)) {
				// Ids are parsed with Integer.valueOf; non-numeric text throws
				// NumberFormatException.
				book.setId(Integer.valueOf(textdata));
			} else if ("mag_id".equals(tag)) {
				book.setMag_id(Integer.valueOf(textdata));
			} else if ("mag_name".equals(tag)) {
				book.setMag_name(textdata);
			} else if ("mag_poscode".equals(tag)) {
				book.setPoscode(textdata);
			} else if ("number".equals(tag)) {
				book.setNumber(textdata);
			}else if("cover".equals(tag)){
				cover+=textdata;
			}else if ("updatetime".equals(tag)) {
				book.setUpdatetime(textdata);
			}
			
			
		}
		super.characters(ch, start, length);
	}

}
