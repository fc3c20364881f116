/*
 * Builds a SearchHotForm from the XML for the hot-search list through SAX callbacks. startElement
 * records the current element name and opens a book or a text buffer. characters fills in the
 * current book from the trimmed text. endElement adds each book to the list and gives the whole
 * list to the form when the closing hot tag arrives. Only the form constructor creates the list
 * and form that endElement uses.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.bean.WMBook;
import com.valrario.android.news.form.SearchHotForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchHotXMLHandler extends DefaultHandler {

	private SearchHotForm SearchHotForm;
	private WMBook book;
	private List<WMBook> books;
	private String tag;
	private String mag_decs;
	private String cover;

	public SearchHotXMLHandler() {}

	public SearchHotXMLHandler(SearchHotForm SearchHotForm) {
		this.SearchHotForm = SearchHotForm;
		books = new ArrayList<WMBook>();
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
		// tag is cleared at every end tag, so text between elements is never applied to a book.
		tag = localName;
		if ("book".equals(tag))
			book = new WMBook();
		else if ("mag_decs".equals(tag))
			mag_decs = new String();
		else if ("cover".equals(tag))
			cover = new String();
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tag = null;
		if ("hot".equals(localName)) {
			// The list is handed over when the closing hot element arrives, not at end of
			// document.
			SearchHotForm.setBooks(books);
			book = null;
		} else if ("book".equals(localName)) {
			books.add(book);
			book = null;
		} else if ("cover".equals(localName)) {
			// cover and mag_decs end tags expect an open book to receive the accumulated text.
			book.setCover(cover);
			cover = null;
		} else if ("mag_decs".equals(localName)) {
			book.setMag_decs(mag_decs);
			mag_decs = null;
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tag != null) {
			// 标签内容文本, 标签开头结尾的whitespace, 需要使用trim()处理掉
			String textdata = new String(ch, start, length).trim();
			if ("book_id".equals(tag)) {
				book.setId(Integer.valueOf(textdata));
			} else if ("download".equals(tag)) {
				// download, search_order and search are parsed as integers; non-numeric text
				// throws NumberFormatException out of the handler.
				book.setDownload(Integer.valueOf(textdata));
			} else if ("mag_id".equals(tag)) {
				book.setMag_id(Integer.valueOf(textdata));
			} else if ("mag_name".equals(tag)) {
				book.setMag_name(textdata);
			} else if ("search_order".equals(tag)) {
				book.setSearch_order(Integer.valueOf(textdata));
			} else if ("search".equals(tag)) {
				book.setSearch(Integer.valueOf(textdata));
			} else if ("mag_decs".equals(tag)) {
				mag_decs += textdata;
			} else if ("mag_poscode".equals(tag)) {
				book.setPoscode(textdata);
			} else if ("number".equals(tag)) {
				book.setNumber(textdata);
			} else if ("cover".equals(tag)) {
				cover += textdata;
			} else if ("updatetime".equals(tag)) {
				book.setUpdatetime(textdata);
			}
		}
		super.characters(ch, start, length);
	}

}
