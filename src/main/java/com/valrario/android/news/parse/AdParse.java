/*
 * Turns an ads document into a WMAdForm: XmlParse drives the handler below, which builds one WMAd
 * per ad element and hands the collected list to the form when ads closes.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.bean.WMAd;
import com.valrario.android.news.form.WMAdForm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AdParse {
	/**
	 * 解析广告XML: ads holding ad elements, each with img and forwordUrl.
	 */
	public static WMAdForm parse(String string) {
		final WMAdForm adForm = new WMAdForm();
		final List<WMAd> ads = new ArrayList<WMAd>();
		XmlParse.parse(string, new DefaultHandler() {
			private WMAd ad;
			private StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Cleared at each opening tag, so a leaf's closing tag sees only its own text.
				text.setLength(0);
				if ("ad".equals(localName)) {
					ad = new WMAd();
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				// SAX may split one text node into several calls, hence appending.
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if ("img".equals(localName)) {
					ad.setImg(text.toString().trim());
				} else if ("forwordUrl".equals(localName)) {
					ad.setForwordUrl(text.toString().trim());
				} else if ("ad".equals(localName)) {
					ads.add(ad);
				} else if ("ads".equals(localName)) {
					// The list reaches the form only here; without an ads element the form never
					// receives it.
					adForm.setAds(ads);
				}
			}
		});
		return adForm;
	}
}
