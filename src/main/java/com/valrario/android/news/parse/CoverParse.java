/*
 * Parses cover XML with a namespace-aware SAX reader that has external entities turned off, and
 * lets CoverXMLHandler fill a new WMCoverForm, which is returned.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.form.WMCoverForm;
import com.valrario.android.news.handler.CoverXMLHandler;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CoverParse {
	
	/**
	 * 解析首页图书封面XML
	 * @param string 首页图书封面XML
	 * @return CoverForm
	 */
	public static WMCoverForm parse(String string) {
		// 创建封面数据实体
		WMCoverForm coverForm = null;
		try {
			// 实例化SAX解析器工厂
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness on, the reader supplies the localName argument to the
			// handler's callbacks.
			factory.setNamespaceAware(true);
			// Created before the parser is obtained, so any SAXException,
			// ParserConfigurationException or IOException caught below still returns this form,
			// empty or partly filled.
			coverForm = new WMCoverForm();
			// 根据工厂获取SAX解析器
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// 实例化一个基于SAX的DefaultHandler
			CoverXMLHandler handler = new CoverXMLHandler(coverForm);
			reader.setContentHandler(handler);
			
			// The XML is read as characters straight from the string.
			InputSource source = new InputSource(new StringReader(string));
			source.setEncoding("UTF-8");
			reader.parse(source);
			
		} catch (SAXException e) {
			// Failures are only printed; callers cannot tell a failed parse from an empty one by
			// the return value.
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return coverForm;
	}
	
}
