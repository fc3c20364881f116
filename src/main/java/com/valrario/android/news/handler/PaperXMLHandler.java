/*
 * Builds WMPaper objects from newspaper list XML and stores them in a WMPaperForm. startElement
 * records the current element name in tag, creates a WMPaper at each newspaper start tag and
 * empties the buffers for text fields that may arrive in several chunks. characters stores or
 * appends the trimmed text under that name. endElement clears tag, copies each finished buffer
 * into the current WMPaper and resets it, and adds the paper to the list at each newspaper end
 * tag. It hands the list to the form when a newspapers, search, subscribe or types element closes.
 */
package com.valrario.android.news.handler;

import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.form.WMPaperForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PaperXMLHandler extends DefaultHandler {

	private WMPaperForm paperForm;
	
	private List<WMPaper> newspapers;
	
	// 城市名
	private String cityName;
	// 小图标
	private String smallIMG = "";
	// 搜索使用的报纸实体类
	private WMPaper newspaper;
	private String description = "";
	private String preview = "";
	private String thumbnail = "";
	private String title = "";
	private String plateURL;
	
	/**
	 * Local name of the element whose text is being read; it is null between an end tag and the
	 * next start tag, so indentation there is ignored.
	 */
	private String tag;
	
	public PaperXMLHandler() {
	}
	
	/**
	 * Only this constructor sets the form and creates the list that the callbacks write to; with
	 * the no-argument one both stay null.
	 */
	public PaperXMLHandler(WMPaperForm paperForm) {
		this.paperForm = paperForm;
		newspapers = new ArrayList<WMPaper>();
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tag = localName;
		
		if ("newspaper".equals(tag)) {
			newspaper = new WMPaper();
		} else if ("title".equals(tag)) {
			title = new String();
		} else if ("thumbnail".equals(tag)) {
			thumbnail = new String();
		} else if ("plateURL".equals(tag)) {
			plateURL = new String();
		} else if ("preview".equals(tag)) {
			preview = new String();
		} else if ("smallIMG".equals(tag)) {
			smallIMG = new String();
		} else if ("description".equals(tag)) {
			description = new String();
		}
		else if("cityName".equals(tag)){
			cityName = new String();//城市名
		}
		
		// 处理属性
		if ("currentPage".equals(qName)) {
			// Matched on qName rather than localName. The page number is taken from the element's
			// first attribute whatever its name, and a missing attribute or non-numeric value
			// makes parseInt throw and ends the parse.
			int page = Integer.parseInt(attributes.getValue(0));
			paperForm.setCurrentPage(page);	// 当前页码
		}
		
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		if (tag != null) {
			// Each chunk is trimmed before it is stored or appended, so a value delivered as "foo
			// " then "bar" ends up as "foobar".
			String textdata = new String(ch, start, length).trim();
			if ("newspaperID".equals(tag)) { // 报纸ID
				newspaper.setPaperID(textdata);
			} else if ("newspaperName".equals(tag)) { // 报纸名
				newspaper.setPaperName(textdata);
			} else if ("thumbnail".equals(tag)) { // 缩略图
				thumbnail += textdata;
			} else if ("plateURL".equals(tag)) {
				plateURL += textdata;
			} else if ("postdate".equals(tag)) {
				newspaper.setPostdate(textdata);
			} else if ("title".equals(tag)) { // 搜索出的新闻标题
				title += textdata;
			} else if ("preview".equals(tag)) { // 搜索出的新闻首段标题
				preview += textdata;
			} else if ("number".equals(tag)) {
				// Integer.valueOf throws NumberFormatException on empty or non-numeric text, which
				// ends the whole parse; number and pageNumber both feed setPageNumber.
				newspaper.setPageNumber(Integer.valueOf(textdata));
			} else if ("description".equals(tag)) { // 简介
				description += textdata;
			} else if ("read".equals(tag)) {
				newspaper.setRead(Integer.valueOf(textdata));
			} else if ("newspaperOfficeID".equals(tag)) {
				newspaper.setPaperOfficeID(Integer.valueOf(textdata));
			} else if ("newspaperOfficeName".equals(tag)) {
				newspaper.setPaperOfficeName(textdata);
			} else if ("smallIMG".equals(tag)) { //小图标
				smallIMG += textdata;
			} else if ("cityName".equals(tag)) { //城市名
				cityName += textdata;
			} else if ("totalPage".equals(tag)) 
				paperForm.setTotalPage(Integer.valueOf(textdata));
			  else if ("pageNumber".equals(tag)) // 版纸的第几
				newspaper.setPageNumber(Integer.valueOf(textdata));
			  else if ("newsTitle".equals(tag)) // 版纸的新闻标题
				title += textdata;
		}
		
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Cleared first so that text following this end tag is not added to the element just
		// closed.
		tag = null;
		
		// title and newsTitle share one buffer and one setter, and both need an open newspaper
		// element because newspaper is null outside one.
		if ("title".equals(localName) || "newsTitle".equals(localName)) {
			newspaper.setNewsTitle(title);
			title = "";	// 清空
		} else if ("thumbnail".equals(localName)) {
			newspaper.setThumbnail(thumbnail);
			thumbnail = "";
		} else if ("plateURL".equals(localName)) {
			newspaper.setPlateURL(plateURL);
			// Reset to null rather than empty; startElement gives plateURL a fresh empty string
			// before any text is appended to it.
			plateURL = null;
		} else if ("description".equals(localName)) {
			newspaper.setDescription(description);
			description = "";
		} else if ("preview".equals(localName)) {
			newspaper.setPreview(preview);
			preview = "";
		} else if ("smallIMG".equals(localName)) {
			newspaper.setSmallIMG(smallIMG);
			smallIMG = "";
		} else if ("cityName".equals(localName)) {
			newspaper.setCityName(cityName);
			cityName = "";
		} else if ("newspaper".equals(localName)) {
			// The paper is added by reference, and clearing the field ensures the next paper's
			// fields reach only the object created at its own start tag.
			newspapers.add(newspaper);
			newspaper = null;
			description = "";
		} else if ("newspapers".equals(localName) || "search".equals(localName) || "subscribe".equals(localName)
				|| "types".equals(localName)) {
			// Passes the list itself, not a copy; if several of these container elements close,
			// the form receives the same growing list each time.
			paperForm.setNewspapers(newspapers);
		}
		
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
}
