/*
 * Turns news XML into a WMNewsForm by running a namespace-aware SAX reader with NewsXMLHandler
 * over it. The form is created before parsing and filled by the handler's callbacks.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.form.WMNewsForm;
import com.valrario.android.news.handler.NewsXMLHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NewsParse {

	/**
	 * 解析新闻XML
	 * 
	 * @return WMNewsForm 新闻数据，解析失败时为null
	 */
	public static WMNewsForm parse(String string) {
		// 创建新闻数据实体
		WMNewsForm newsForm = new WMNewsForm();
		try {
			// 实例化SAX解析器工厂
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// 根据工厂获取SAX解析器
			SAXParser parser = factory.newSAXParser();
			// 获取XMLReader
			XMLReader reader = parser.getXMLReader();
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// A reader that does not recognise either feature throws a SAXException here, which
			// the catch below turns into a null result.
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// 实例化一个基于SAX的DefaultHandler
			NewsXMLHandler handler = new NewsXMLHandler(newsForm);
			// 为当前的XMLReader设置自己实现的ContentHandler
			reader.setContentHandler(handler);
			// 开始解析，InputSource封装的是xml数据
			InputSource source = new InputSource(new StringReader(string));
			// The string is wrapped in a character stream, so no byte encoding detection takes
			// place.
			reader.parse(source);
		} catch (Exception e) {
			e.printStackTrace();
			// Catching Exception also covers unchecked exceptions raised during parsing, which
			// likewise yield null instead of a partly filled form.
			newsForm = null;
		}
		return newsForm;
	}
}
