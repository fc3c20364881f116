/*
 * Reads a page of news into the form given to the constructor. Page-level values such as
 * totalPage, the dates, pageTitle, width, height and a page thumbnail go straight to the form when
 * their element closes. Each pic element becomes a PagePic with its own content, title,
 * coordinate, read-count link, button and thumbnail list. startElement records the element name
 * and resets the string buffers that collect split text. characters stores or appends the trimmed
 * text, and endElement moves it to its target and clears it. The pics list reaches the form when
 * the pics element closes.
 */
package com.valrario.android.news.handler;

import com.valrario.android.news.bean.PagePic;
import com.valrario.android.news.form.WMNewsForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsXMLHandler extends DefaultHandler {
	private WMNewsForm pageForm;
	/**
	 * Text of the paragraph being read. It is set to four spaces at each p start, so every
	 * paragraph comes out indented.
	 */
	private String p;
	/**
	 * Collects all paragraphs of one content element. Each closing p adds a newline and then the
	 * paragraph, so paragraphs "A" then "B" give "\n    A\n    B".
	 */
	private String content;
	private List<PagePic> pics;
	private PagePic pic;
	private String button;
	private String readCountUrl;
	private String newsID;
	private String coordinate;
	private List<String> imgs;
	private String title;
	private int currentPage;
	private int totalPage;
	private String thumbnail;
	private int height;
	private int width;
	private String pageTitle;
	private String postdate;
	private String paperdate;
	private String tag;

	public NewsXMLHandler(WMNewsForm pageForm) {
		super();
		this.pageForm = pageForm;
		this.pics = new ArrayList<PagePic>();
	}

	public NewsXMLHandler() {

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
		tag = localName;
		if ("pic".equals(tag)) {
			pic = new PagePic();
			imgs = new ArrayList<String>();
		} else if ("content".equals(tag)) {
			// Each of these buffers is reset at its start tag because characters appends to it.
			// Without the reset, text from the previous element of the same name would be kept.
			content = new String();
		} else if ("p".equals(tag)) {
			p = "    ";
		} else if ("readCountUrl".equals(tag)) {
			readCountUrl = new String();
		} else if ("thumbnail".equals(tag)) {
			thumbnail = new String();
		} else if ("coordinate".equals(tag)) {
			coordinate = new String();
		} else if ("title".equals(tag) || "newsTitle".equals(tag)) {
			title = new String();
		}

		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(tag != null)
		{
			String textdata = new String(ch, start, length).trim();
			if ("totalPage".equals(tag)) {
				// Integer.valueOf throws NumberFormatException if this or the other numeric text
				// is not a plain integer, which ends the parse.
				totalPage = Integer.valueOf(textdata);
			} else if ("postdate".equals(tag)) {
				postdate = textdata;
			}else if ("paperdate".equals(tag)) {
				paperdate = textdata;
			} else if ("pageTitle".equals(tag)) {
				pageTitle = textdata;
			} else if ("currentPage".equals(tag)) {
				currentPage = Integer.valueOf(textdata);
			} else if ("width".equals(tag)) {
				width = Integer.valueOf(textdata);
			} else if ("height".equals(tag)) {
				height = Integer.valueOf(textdata);
			} else if ("thumbnail".equals(tag)) {
				thumbnail += textdata;
			} else if ("coordinate".equals(tag)) {
				coordinate += textdata;
			} else if ("readCountUrl".equals(tag)) {
				readCountUrl += textdata;
			} else if ("newsID".equals(tag)) {
				newsID = textdata;
			} else if ("title".equals(tag) || "newsTitle".equals(tag)) {
				// The title may come in several chunks: each is appended untrimmed, so the spaces
				// between them stay, and the whole is trimmed at the end tag.
				title += new String(ch, start, length);
			} else if ("button".equals(tag)) {
				button = textdata;
			} else if ("p".equals(tag)) {
				p += textdata;
			}
		}
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tag = null;
		if ("totalPage".equals(localName)) {
			pageForm.setTotalPage(totalPage);
		} else if ("postdate".equals(localName)) {
			pageForm.setPostdate(postdate);
		} else if ("paperdate".equals(localName)) {
			pageForm.setPaperdate(paperdate);
		} else if ("pageTitle".equals(localName)) {
			pageForm.setPageTitle(pageTitle);
		} else if ("currentPage".equals(localName)) {
			pageForm.setCurrentPage(currentPage);
		} else if ("width".equals(localName)) {
			pageForm.setWidth(width);
		} else if ("height".equals(localName)) {
			pageForm.setHeight(height);
		} else if ("coordinate".equals(localName)) {
			pic.setCoordinate(coordinate);
			coordinate = null;
		} else if ("readCountUrl".equals(localName)) {
			pic.setReadCountUrl(readCountUrl);
			readCountUrl = null;
		} else if ("newsID".equals(localName)) {
			pic.setNewsID(newsID);
			newsID = null;
		} else if ("p".equals(localName)) {
			// Relies on an enclosing content start tag having reset content first, so p elements
			// are expected inside content.
			content += "\n" + p;
		
			p = null;
		} else if ("content".equals(localName)) {
			pic.setContent(content);
			content = null;
		} else if ("title".equals(localName)
				|| "newsTitle".equals(localName)) {
			pic.setTitle(title.trim());
		} else if ("button".equals(localName)) {
			pic.setButton(button);
		} else if ("thumbnail".equals(localName) && pic != null) {
			imgs.add(thumbnail);
			thumbnail = null;
		} else if ("thumbnail".equals(localName)) {
			pageForm.setThumbnail(thumbnail);
			thumbnail = null;
		} else if ("pic".equals(localName)) {
			pic.setImgs(imgs);
			// The same pics list is given to the form later, so every pic added here shows up
			// there.
			pics.add(pic);
			pic = null;
		} else if ("pics".equals(localName)) {
			this.pageForm.setPics(pics);
		}

		super.endElement(uri, localName, qName);
	}
}
