/*
 * Wraps a single list of WMMag objects, starting empty and replaced by reference through the
 * setter.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMMag;

import java.util.ArrayList;
import java.util.List;

public class SearchAndroidForm
{
	private List<WMMag> mags = new ArrayList<WMMag>();

	public List<WMMag> getMags()
	{
		return mags;
	}

	public void setMags(List<WMMag> mags)
	{
		this.mags = mags;
	}
}
