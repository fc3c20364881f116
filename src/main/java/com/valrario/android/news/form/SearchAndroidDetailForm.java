/*
 * Holds one page of book results plus three paging values kept as strings.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMBook;

import java.util.ArrayList;
import java.util.List;

public class SearchAndroidDetailForm
{
	/**
	 * Starts as an empty list so the results can be read before any setter runs.
	 */
	private List<WMBook> books = new ArrayList<WMBook>();
	/**
	 * The three counts are strings that default to empty rather than null. Nothing here checks
	 * that they hold numbers, so readers must parse them themselves.
	 */
	private String totalpage = "";
	private String pagenum = "";
	private String searchresultcount = "";


	public List<WMBook> getBooks()
	{
		return books;
	}

	public void setBooks(List<WMBook> books)
	{
		this.books = books;
	}

	public String getTotalpage()
	{
		return totalpage;
	}

	public void setTotalpage(String totalpage)
	{
		this.totalpage = totalpage;
	}

	public String getPagenum()
	{
		return pagenum;
	}

	public void setPagenum(String pagenum)
	{
		this.pagenum = pagenum;
	}

	public String getSearchresultcount()
	{
		return searchresultcount;
	}

	public void setSearchresultcount(String searchresultcount)
	{
		this.searchresultcount = searchresultcount;
	}
}
