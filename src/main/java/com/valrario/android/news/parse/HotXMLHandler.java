/*
 * Sorts books from ranking XML into four lists on a HotForm. A list element's start tag sets
 * booktype: hot or readhot to 1, downhot or down to 2, pointhot to 3 and datehot to 4. Each book
 * end tag adds the current WMBook to the matching list, and the list element's end tag hands that
 * list to the form and resets booktype to 0. cover and mag_decs text is gathered in buffers and
 * copied at their end tags, while other fields go straight to the book.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.bean.WMBook;
import com.valrario.android.news.form.HotForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HotXMLHandler extends DefaultHandler {

	private HotForm HotForm;
	
	private List<WMBook> hotbooks;
	private List<WMBook> downbooks;
	private List<WMBook> pointbooks;
	private List<WMBook> datebooks;
	
	private WMBook book;
	// 当前图书所在列表: 1=hot, 2=down, 3=pointhot, 4=datehot
	private int booktype=0;
	
    private String cover;
    private String mag_decs;

	private String tag;
	
	public HotXMLHandler() {
	}
	
	/**
	 * Only this constructor sets the form and creates the four lists; the no-argument one leaves
	 * them null.
	 */
	public HotXMLHandler(HotForm HotForm) {
		this.HotForm = HotForm;
		hotbooks = new ArrayList<WMBook>();
		downbooks = new ArrayList<WMBook>();
		pointbooks = new ArrayList<WMBook>();
		datebooks = new ArrayList<WMBook>();
		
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
		} else if ("mag_decs".equals(tag)) {
			mag_decs = new String();
		}else if ("hot".equals(tag)) {
			 booktype=1;
			}
		else if ("readhot".equals(tag)) {
			 booktype=1;
			}
		else if ("downhot".equals(tag)) {
			 booktype=2;
			}
		else if ("down".equals(tag)) {
			 booktype=2;
			}
		else if ("pointhot".equals(tag)) {
			 booktype=3;
			}
		else if ("datehot".equals(tag)) {
			 booktype=4;
			}
		
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Cleared so that whitespace after an end tag is not credited to the element just closed.
		tag = null;
		// 处理图书列表
		
		if ("book".equals(localName)&&1==booktype) {
			hotbooks.add(book);
			book = null;
		}
		else if ("book".equals(localName)&&2==booktype) {
			downbooks.add(book);
			book = null;
		}
		else if ("book".equals(localName)&&3==booktype) {
			pointbooks.add(book);
			book = null;
		}
		else if ("book".equals(localName)&&4==booktype) {
			datebooks.add(book);
			book = null;
		}
		else if ("cover".equals(localName)) {
			book.setCover(cover);
			// Reset to null; startElement gives cover a fresh empty string before any text is
			// appended.
			cover = null;
		}
		else if ("mag_decs".equals(localName)) {
			book.setMag_decs(mag_decs);
			mag_decs = null;
		}
		
		else if ("hot".equals(localName)) {
			       // The same list object is passed each time, so if both hot and readhot appear,
			       // their books share one list and setHotbooks receives it twice.
			       HotForm.setHotbooks(hotbooks);
				   booktype=0;
				}
		else if ("readhot".equals(localName)) {
			HotForm.setHotbooks(hotbooks);
			booktype=0;
		   }
		
		else if ("down".equals(localName)) {
			HotForm.setDownbooks(downbooks);
			booktype=0;
		}
		else if ("downhot".equals(localName)) {
			HotForm.setDownbooks(downbooks);
			booktype=0;
		}
		else if ("pointhot".equals(localName)) {
			HotForm.setPointbooks(pointbooks);
			booktype=0;
		}
		else if ("datehot".equals(localName)) {
			HotForm.setDatebooks(datebooks);
			booktype=0;
		}
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		if (tag != null) {
			// Trimmed per chunk; Integer.valueOf throws NumberFormatException on empty or
			// non-numeric text such as a blank hot_order, ending the parse.
			String textdata = new String(ch, start, length).trim();
			if ("book_id".equals(tag)) { // 标识 
				book.setId(Integer.valueOf(textdata));
			} else if ("download".equals(tag)) {
				book.setDownload(Integer.valueOf(textdata));
			} else if ("mag_id".equals(tag)) {
				book.setMag_id(Integer.valueOf(textdata));
			} else if ("mag_name".equals(tag)) {
				book.setMag_name(textdata);
			} else if ("hot_order".equals(tag)) {
				book.setHot_order(Integer.valueOf(textdata));
			} else if ("down_order".equals(tag)) {
				book.setDown_order(Integer.valueOf(textdata));
			} else if ("mag_decs".equals(tag)) {
				mag_decs += textdata;
			} else if ("mag_poscode".equals(tag)) {
				book.setPoscode(textdata);
			} else if ("number".equals(tag)) {
				book.setNumber(textdata);
			} else if ("cover".equals(tag)) { 
				cover += textdata;
			}
			else if ("updatetime".equals(tag)) {
				book.setUpdatetime(textdata);
			}
		}
		
		super.characters(ch, start, length);
	}
	
}
