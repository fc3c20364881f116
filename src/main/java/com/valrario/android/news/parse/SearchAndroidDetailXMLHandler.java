/*
 * Builds a SearchAndroidDetailForm from search-result XML through SAX callbacks. startElement
 * stores the current element name in tag and opens a new WMBook or an empty text buffer.
 * characters sends that element's trimmed text into the current book or into the paging fields.
 * endElement adds each finished book to the list and copies the list and paging values onto the
 * form. Parsing needs the form constructor, because the no-argument one leaves both the form and
 * the list null.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.bean.WMBook;
import com.valrario.android.news.form.SearchAndroidDetailForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchAndroidDetailXMLHandler extends DefaultHandler {

	/**
	 * Receives the results; only endElement writes to it.
	 */
	private SearchAndroidDetailForm SearchAndroidDetailForm;
	private WMBook book;
	private List<WMBook> books;
	private String tag;
	private String mag_decs;
	private String cover;
	private String totalpage;
	private String pagenum;
	private String searchresultcount;

	public SearchAndroidDetailXMLHandler() {}

	public SearchAndroidDetailXMLHandler(SearchAndroidDetailForm SearchAndroidDetailForm) {
		this.SearchAndroidDetailForm = SearchAndroidDetailForm;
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
		// A nested start replaces tag and every end tag clears it, so text is read only for the
		// innermost open element, and whitespace between sibling elements is ignored.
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
		if ("books".equals(localName)) {
			// The collected list reaches the form only when the closing books tag arrives.
			SearchAndroidDetailForm.setBooks(books);
			book = null;
		} else if ("book".equals(localName)) {
			books.add(book);
			book = null;
		} else if ("cover".equals(localName)) {
			// cover and mag_decs must sit inside a book; the book gets the joined text, so the
			// chunks "img/" and "a.jpg" become "img/a.jpg".
			book.setCover(cover);
			cover = null;
		} else if ("mag_decs".equals(localName)) {
			book.setMag_decs(mag_decs);
			mag_decs = null;
		} else if ("totalpage".equals(localName)) {
			SearchAndroidDetailForm.setTotalpage(totalpage);
			totalpage = null;
		} else if ("pagenum".equals(localName)) {
			SearchAndroidDetailForm.setPagenum(pagenum);
		} else if ("searchresultcount".equals(localName)) {
			SearchAndroidDetailForm.setSearchresultcount(searchresultcount);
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
				// Non-numeric id text makes Integer.valueOf throw NumberFormatException, which
				// leaves the handler, and a book field found outside any book element meets a null
				// book.
				book.setId(Integer.valueOf(textdata));
			} else if ("mag_id".equals(tag)) {
				book.setMag_id(Integer.valueOf(textdata));
			} else if ("mag_name".equals(tag)) {
				book.setMag_name(textdata);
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
			} else if ("totalpage".equals(tag)) {
				// Paging values are kept as raw strings until their end tags pass them to the
				// form.
				totalpage = textdata;
			} else if ("pagenum".equals(tag)) {
				pagenum = textdata;
			} else if ("searchresultcount".equals(tag)) {
				searchresultcount = textdata;
			}

		}
		super.characters(ch, start, length);
	}

}
