/*
 * Builds a TopForm from XML holding a popular list and a list of categories, using SAX callbacks.
 * Book and type elements each become a WMBook held in the one book field, and their end tags put
 * it into topbooks or toptypes. Per-type search URLs, counts and today-update counts go into three
 * string lists kept beside toptypes. The closing pop tag gives the book list to the form, and the
 * closing types tag gives it the type list and the three string lists. Only the form constructor
 * creates these lists.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.bean.WMBook;
import com.valrario.android.news.form.TopForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TopXMLHandler extends DefaultHandler {

	private TopForm TopForm;
	private WMBook book;
	private List<WMBook> topbooks;
	private List<WMBook> toptypes;
	/**
	 * These three lists line up with toptypes by position only if every type supplies each value
	 * exactly once.
	 */
	private List<String> type_search_urls;
	private List<String> toptype_mag_counts;
	private List<String> toptypetodayupdatecounts;
	private String tag;
	/**
	 * Text buffers for elements whose content may arrive in several characters calls.
	 */
	private String type_search_url;
	private String type_mag_count;
	private String typetodayupdatecount;
	private String type_decs;
	private String cover;

	public TopXMLHandler() {}

	public TopXMLHandler(TopForm TopForm) {
		this.TopForm = TopForm;
		topbooks = new ArrayList<WMBook>();
		toptypes = new ArrayList<WMBook>();
		type_search_urls = new ArrayList<String>();
		toptype_mag_counts = new ArrayList<String>();
		toptypetodayupdatecounts = new ArrayList<String>();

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
		// Book and type share the book field, so their elements are not expected to nest; an inner
		// start would replace the outer item.
		tag = localName;
		if ("book".equals(tag))
			book = new WMBook();
		else if ("type".equals(tag))
			book = new WMBook();
		else if ("type_search_url".equals(tag))
			type_search_url = new String();
		else if ("type_mag_count".equals(tag))
			type_mag_count = new String();
		else if ("typetodayupdatecount".equals(tag))
			typetodayupdatecount = new String();
		else if ("type_decs".equals(tag))
			type_decs = new String();
		else if ("cover".equals(tag))
			cover = new String();
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing tag stops whitespace after a closing child from reaching the buffers.
		tag = null;
		if ("book".equals(localName)) {
			topbooks.add(book);
			book = null;
		} else if ("type".equals(localName)) {
			toptypes.add(book);
			book = null;
		} else if ("type_search_url".equals(localName)) {
			// A search URL is only listed, not set on the item, so it may appear outside a type.
			type_search_urls.add(type_search_url);
			type_search_url = null;
		} else if ("type_mag_count".equals(localName)) {
			// type_mag_count and typetodayupdatecount are both listed and stored on the current
			// item, so they must appear inside a type or book element. Each is listed once at its
			// end tag, even when empty, so the lists stay parallel to the types.
			toptype_mag_counts.add(type_mag_count);
			book.setTypecount(type_mag_count);
		} else if ("typetodayupdatecount".equals(localName)) {
			toptypetodayupdatecounts.add(typetodayupdatecount);
			book.setTodaycount(typetodayupdatecount);
		} else if ("type_decs".equals(localName)) {
			// type_decs and cover also need a current item to receive their text.
			book.setType_decs(type_decs);
			type_decs = null;
		}else if ("cover".equals(localName)) {
			book.setCover(cover);
			cover = null;
		}else if ("pop".equals(localName)) {
			// The form receives each list when its closing container tag arrives; earlier items
			// are not visible on the form before that.
			TopForm.setTopbooks(topbooks);
		}else if ("types".equals(localName)) {
			TopForm.setToptypes(toptypes);
			TopForm.setType_search_urls(type_search_urls);
			TopForm.setToptype_mag_counts(toptype_mag_counts);
			TopForm.setToptypetodayupdatecounts(toptypetodayupdatecounts);
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tag != null) {
			// 标签内容文本, 标签开头结尾的whitespace, 需要使用trim()处理掉
			String textdata = new String(ch, start, length).trim();
			// Buffered fields join every chunk, e.g. "12" and "3" become "123"; the other fields
			// are set from the chunk in hand.
			if ("type_search_url".equals(tag)) {
				type_search_url+=textdata;
			} else if ("type_mag_count".equals(tag)) {
				type_mag_count += textdata;
			} else if ("typetodayupdatecount".equals(tag)) {
				typetodayupdatecount += textdata;
			}else if ("book_id".equals(tag)) {
				book.setId(Integer.valueOf(textdata));
				
			}else if ("type_id".equals(tag)) {
				// type_id, book_id and mag_id are parsed as integers; non-numeric text throws
				// NumberFormatException out of the handler.
				book.setType_id(Integer.valueOf(textdata));
			} else if ("mag_id".equals(tag)) {
				book.setMag_id(Integer.valueOf(textdata));
				
			} else if ("mag_name".equals(tag)) {
				book.setMag_name(textdata);
			} else if ("type_name".equals(tag)) {
				book.setType_name(textdata);
			} else if ("type_decs".equals(tag)) {
				type_decs+=textdata;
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
