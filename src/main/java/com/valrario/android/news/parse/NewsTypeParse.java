/*
 * Parses a news column document into a WMTypeForm that NewsTypeXMLHandler fills while XmlParse
 * reads the string.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.form.WMTypeForm;
import com.valrario.android.news.handler.NewsTypeXMLHandler;

public class NewsTypeParse {
	/**
	 * 解析新闻栏目XML
	 */
	public static WMTypeForm parse(String string) {
		WMTypeForm typeForm = new WMTypeForm();
		XmlParse.parse(string, new NewsTypeXMLHandler(typeForm));
		return typeForm;
	}
}
