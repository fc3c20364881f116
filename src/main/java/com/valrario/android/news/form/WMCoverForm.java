/*
 * Holds the parsed covers and their total. CoverXMLHandler fills both when the pages element
 * closes, and both are null before that.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMCover;

import java.util.List;

public class WMCoverForm
{
	private Integer total;
	private List<WMCover> covers;

	public List<WMCover> getCovers()
	{
		return covers;
	}

	public void setCovers(List<WMCover> covers)
	{
		this.covers = covers;
	}

	public Integer getTotal()
	{
		return total;
	}

	public void setTotal(Integer total)
	{
		this.total = total;
	}
	
}
