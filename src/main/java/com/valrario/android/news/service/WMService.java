/*
 * Looks up a city's newspaper count from the shared city data in WholeMagDatas; the constructor
 * ignores its context.
 */
package com.valrario.android.news.service;

import android.content.Context;

import com.valrario.android.news.data.WholeMagDatas;

public class WMService {
	
	public WMService(Context context) {
	}
	/**
	 * 获取该地市的报纸数量
	 * @param cid 地市ID
	 * @return 
	 */
	public int getPaperNum(int cid) {
		return WholeMagDatas.cityForm.getWmCities().get(cid).getNewspapercount();
	}
}
