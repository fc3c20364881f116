/*
 * Parses an app recommendation document into a WMRecommendForm, filled by ReXMLHandler while
 * XmlParse reads the string.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.form.WMRecommendForm;
import com.valrario.android.news.handler.ReXMLHandler;

public class RecommendParse {
	/**
	 * 解析应用推荐XML
	 */
	public static WMRecommendForm parse(String string) {
		WMRecommendForm recommendForm = new WMRecommendForm();
		XmlParse.parse(string, new ReXMLHandler(recommendForm));
		return recommendForm;
	}
}
