/*
 * Wraps a list of RecommendApp objects in a field that shares the type's name. The field stays
 * null until the setter runs.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.RecommendApp;

import java.util.List;

public class WMRecommendForm
{
	private List<RecommendApp> RecommendApp;

	public List<RecommendApp> getRecommendApp()
	{
		return RecommendApp;
	}

	public void setRecommendApp(List<RecommendApp> recommendApp)
	{
		RecommendApp = recommendApp;
	}
	
}
