/*
 * Groups three string lists and two book lists. All five start empty, and each setter swaps in the
 * caller's list reference.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMBook;

import java.util.ArrayList;
import java.util.List;

public class TopForm
{
	/**
	 * Nothing in the class ties the lengths or order of these lists to one another, so any code
	 * that reads them side by side by index must check their sizes itself.
	 */
	private List<String> type_search_urls = new ArrayList<String>();
	private List<String> toptype_mag_counts = new ArrayList<String>();
	private List<String> toptypetodayupdatecounts = new ArrayList<String>();
	/**
	 * The two book lists are independent of the string lists above, and replacing any one list
	 * through its setter leaves the others unchanged.
	 */
	private List<WMBook> toptypes = new ArrayList<WMBook>();
	private List<WMBook> topbooks = new ArrayList<WMBook>();

	public List<WMBook> getTopbooks()
	{
		return topbooks;
	}

	public void setTopbooks(List<WMBook> topbooks)
	{
		this.topbooks = topbooks;
	}

	public List<String> getType_search_urls()
	{
		return type_search_urls;
	}

	public void setType_search_urls(List<String> type_search_urls)
	{
		this.type_search_urls = type_search_urls;
	}

	public List<String> getToptypetodayupdatecounts()
	{
		return toptypetodayupdatecounts;
	}

	public void setToptypetodayupdatecounts(List<String> toptypetodayupdatecounts)
	{
		this.toptypetodayupdatecounts = toptypetodayupdatecounts;
	}

	public List<WMBook> getToptypes()
	{
		return toptypes;
	}

	public void setToptypes(List<WMBook> toptypes)
	{
		this.toptypes = toptypes;
	}

	public List<String> getToptype_mag_counts()
	{
		return toptype_mag_counts;
	}

	public void setToptype_mag_counts(List<String> toptype_mag_counts)
	{
		this.toptype_mag_counts = toptype_mag_counts;
	}
}
