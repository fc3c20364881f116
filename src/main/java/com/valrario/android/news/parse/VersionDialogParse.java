/*
 * Turns a version update document into one VersionUpdate: XmlParse drives the handler below, which
 * copies each known leaf element's trimmed text into the matching setter and ignores every other
 * element.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.bean.VersionUpdate;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class VersionDialogParse {
	/**
	 * 解析版本更新XML: a version element holding isUpdate, version_number, title, text, desc,
	 * button1, button2 and updateUrl.
	 */
	public static VersionUpdate parse(String string) {
		final VersionUpdate version = new VersionUpdate();
		XmlParse.parse(string, new DefaultHandler() {
			private StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Clearing at each opening tag leaves only a leaf element's own text by the time
				// it closes.
				text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				// Trimmed, so whitespace and line breaks around a value are dropped.
				String value = text.toString().trim();
				if ("isUpdate".equals(localName)) {
					version.setIsUpdate(value);
				} else if ("version_number".equals(localName)) {
					version.setVersion_number(value);
				} else if ("title".equals(localName)) {
					version.setTitle(value);
				} else if ("text".equals(localName)) {
					version.setText(value);
				} else if ("desc".equals(localName)) {
					version.setDesc(value);
				} else if ("button1".equals(localName)) {
					version.setButton1(value);
				} else if ("button2".equals(localName)) {
					version.setButton2(value);
				} else if ("updateUrl".equals(localName)) {
					// Should a field appear twice, the later value replaces the earlier one.
					version.setUpdateUrl(value);
				}
			}
		});
		return version;
	}
}
