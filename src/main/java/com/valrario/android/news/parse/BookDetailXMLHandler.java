/*
 * Reads book detail XML into a BookDetailForm: one main book plus two lists of other books. The
 * container start tags root, connect and sametype set booktype to 1, 2 or 3. Each book end tag
 * sends the current WMBook to setBook for 1, into connects for 2 and into sametypes for 3.
 * startElement empties the buffers for text fields that may arrive in chunks, characters stores or
 * appends trimmed text under the current tag, and endElement copies each buffer into the book and
 * clears it.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.bean.WMBook;
import com.valrario.android.news.form.BookDetailForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookDetailXMLHandler extends DefaultHandler {

	private BookDetailForm BookDetailForm;
	private WMBook book;
	private List<WMBook> connects;
	private List<WMBook> sametypes;
	// 当前图书所在节点: 1=root, 2=connect, 3=sametype
	private int booktype=0;
	
	private String cover;
	private String decs;
	private String menu_xml;
	private String book_xml;
	private String n_xml;
	private String zip;
	
	private String tag;
	
	public BookDetailXMLHandler() {
	}
	
	public BookDetailXMLHandler(BookDetailForm BookDetailForm) {
		this.BookDetailForm = BookDetailForm;
		connects= new ArrayList<WMBook>();
		sametypes= new ArrayList<WMBook>();
		// The form gets both lists before parsing starts, and they are filled in place, so no
		// later setter call is needed for them.
		BookDetailForm.setConnects(connects);
		BookDetailForm.setSametypes(sametypes);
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
		if ("book".equals(tag)) {//一级节点
			book = new WMBook();
			
		} else if ("cover".equals(tag)) {
			cover = new String();
		} else if ("dec".equals(tag)) {
			decs = new String();
		} else if ("menu_xml".equals(tag)) {
			menu_xml = new String();
		} else if ("book_xml".equals(tag)) {
			book_xml = new String();
		} else if ("n_xml".equals(tag)) {
			n_xml = new String();
		} else if ("downloadaddress".equals(tag)) {
			zip = new String();
		} 
		else if ("root".equals(tag)) {
		 // root keeps booktype at 1 after it closes, while connect and sametype reset it to 0; a
		 // book that ends while booktype is 0 matches no branch in endElement and is not stored.
		 booktype = 1;
		}
		else if ("connect".equals(tag)) {
			 booktype =2;
		}
		else if ("sametype".equals(tag)) {
			 booktype=3;
		}
		
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Cleared so that whitespace between elements is not appended to the field just closed.
		tag = null;
		// 处理图书列表
		if ("book".equals(localName)&&1==booktype) {
			BookDetailForm.setBook(book);
			book = null;
		}
		else if ("book".equals(localName)&&2==booktype) {
			connects.add(book);
			book = null;
		}
		else if ("book".equals(localName)&&3==booktype) {
			sametypes.add(book);
			book = null;
		}
		else if ("cover".equals(localName)) {
			book.setCover(cover);
			// Buffers are reset to null here; startElement gives each a fresh empty string before
			// characters appends to it.
			cover = null;
		}
		else if ("dec".equals(localName)) {
			book.setDecs(decs);
			decs = null;
		}
		else if ("menu_xml".equals(localName)) {
			book.setMenu_xml(menu_xml);
			menu_xml = null;
		}
		else if ("book_xml".equals(localName)) {
			book.setBook_xml(book_xml);
			book_xml = null;
		}
		else if ("n_xml".equals(localName)) {
			book.setN_xml(n_xml);
			n_xml = null;
		}
		else if ("downloadaddress".equals(localName)) {
			book.setZip(zip);
			zip = null;
		}
		else if ("connect".equals(localName)) {
			booktype=0;
		}
		else if ("sametype".equals(localName)) {
			booktype=0;
		}
	
		
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		if (tag != null) {
			// Trimmed per chunk; Integer.valueOf and Float.valueOf throw NumberFormatException on
			// empty or malformed text, which ends the parse.
			String textdata = new String(ch, start, length).trim();
			if ("book_id".equals(tag)) { // 标识 
				book.setId(Integer.valueOf(textdata));
			} else if ("download".equals(tag)) {
				book.setDownload(Integer.valueOf(textdata));
			} else if ("mag_id".equals(tag)) {
				book.setMag_id(Integer.valueOf(textdata));
			} else if ("mag_name".equals(tag)) {
				book.setMag_name(textdata);
			} else if ("type_id".equals(tag)) {
				book.setType_id(Integer.valueOf(textdata));
			} else if ("type_name".equals(tag)) {
				book.setType_name(textdata);
			} else if ("dec".equals(tag)) {
				decs += textdata;
			} else if ("mag_poscode".equals(tag)) {
				book.setPoscode(textdata);
			} else if ("number".equals(tag)) {
				book.setNumber(textdata);
			} else if ("cover".equals(tag)) { 
				cover += textdata;
			}  else if ("updatetime".equals(tag)) {
				book.setUpdatetime(textdata);
			} else if ("read".equals(tag)) { 
				book.setRead(Integer.valueOf(textdata));
			} else if ("size".equals(tag)) {
				book.setSize(Float.valueOf(textdata));
			} else if ("price".equals(tag)) {
				book.setPrice(Float.valueOf(textdata));
			} else if ("type_name".equals(tag)) {
				book.setType_name(textdata);
			} else if ("downloadaddress".equals(tag)) {
				zip += textdata;
			} else if ("menu_xml".equals(tag)) {
				menu_xml += textdata;
			} else if ("book_xml".equals(tag)) {
				book_xml += textdata;
			} else if ("n_xml".equals(tag)) {
				n_xml += textdata;
			}
		}
		
		super.characters(ch, start, length);
	}
	
}
