/*
 * Parses any of the newspaper list documents into one WMPaperForm, filled by PaperXMLHandler while
 * XmlParse reads the string.
 */
package com.valrario.android.news.parse;

import com.valrario.android.news.form.WMPaperForm;
import com.valrario.android.news.handler.PaperXMLHandler;

public class PaperParse {
	/**
	 * 解析报纸列表XML(重点报道、搜索、收藏、往期、分类推荐)
	 */
	public static WMPaperForm parse(String string) {
		WMPaperForm paperForm = new WMPaperForm();
		XmlParse.parse(string, new PaperXMLHandler(paperForm));
		return paperForm;
	}
}
