package com.valrario.android.news.handler;

import android.text.TextUtils;

import com.valrario.android.news.bean.RecommendApp;
import com.valrario.android.news.form.WMRecommendForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>Description: 应用推荐XML解析器</p>
 */
public class ReXMLHandler extends DefaultHandler {

	// 应用推荐列表Form
	private WMRecommendForm wmRecommendForm;
	// 应用推荐列表
	private List<RecommendApp> recommendApps;
	// 应用推荐实体类
	private RecommendApp recommendApp;
	
	private String tag;
	
	// 应用Logo
	private String logo;
	// 应用名称
	private String name;
	// 应用地址
	private String url;
	
	/**
	 * The form receives the app list only when the document ends.
	 */
	public ReXMLHandler(WMRecommendForm wmRecommendForm) {
		this.wmRecommendForm = wmRecommendForm;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// A fresh list is made for each parse, so reusing this handler does not carry apps over.
		super.startDocument();
		
		// 创建一个应用列表
		recommendApps = new ArrayList<RecommendApp>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// tag is never cleared. Whitespace after a closing img, name or url tag is then added to
		// that field, but endElement has already copied the real value into recommendApp.
		tag = localName;
		
		if ("app".equals(localName)) {
			recommendApp = new RecommendApp();
			logo = name = url = "";
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		if (!TextUtils.isEmpty(tag)) {
			String textdata = new String(ch, start, length);
			
			// An element's text may come in several chunks: each is appended, and the whole is
			// trimmed at the end tag.
			if ("img".equals(tag))	// 应用Logo
				logo += textdata;
			else if ("name".equals(tag))	// 应用名称
				name += textdata;
			else if ("url".equals(tag))	// 应用地址
				url += textdata;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// img, name and url must sit inside an app element; before the first app, recommendApp is
		// null.
		if ("img".equals(localName))
			recommendApp.setLogo(logo.trim());
		else if ("name".equals(localName))
			recommendApp.setName(name.trim());
		else if ("url".equals(localName))
			recommendApp.setUrl(url.trim());
		else if ("app".equals(localName))
			recommendApps.add(recommendApp);
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		// 将应用列表放在Form中
		wmRecommendForm.setRecommendApp(recommendApps);
	}
	
}
