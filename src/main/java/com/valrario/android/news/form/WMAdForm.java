/*
 * Wraps a list of WMAd objects. Unlike the book forms, the list stays null until setAds is called.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMAd;

import java.util.List;

public class WMAdForm
{
	private List<WMAd> ads;

	public List<WMAd> getAds()
	{
		return ads;
	}

	public void setAds(List<WMAd> ads)
	{
		this.ads = ads;
	}
	
}
