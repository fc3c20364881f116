/*
 * Feeds an XML string through a SAX reader to the given content handler, which collects what it
 * reads. Parse errors are printed and swallowed, so a caller always gets back whatever the handler
 * had built before the failure.
 */
package com.valrario.android.news.parse;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a handler over an XML string, as CoverParse does. The factory is namespace-aware, because
 * the handlers match on localName. A failure leaves the handler's form as far as it got.
 */
class XmlParse {

	static void parse(String string, DefaultHandler handler) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(handler);
			// The text is read as characters through a StringReader, so any encoding declaration
			// inside it is not used to decode bytes. An empty string throws here and is swallowed
			// like any other error.
			reader.parse(new InputSource(new StringReader(string)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
