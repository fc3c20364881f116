/*
 * Holds a list of books and one count kept as a string, both non-null by default: an empty list
 * and an empty string.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMBook;

import java.util.ArrayList;
import java.util.List;

public class TopPopForm
{
	private List<WMBook> popbooks = new ArrayList<WMBook>();
	private String todayupdatecount = "";


	public List<WMBook> getPopbooks()
	{
		return popbooks;
	}

	public void setPopbooks(List<WMBook> popbooks)
	{
		this.popbooks = popbooks;
	}

	public String getTodayupdatecount()
	{
		return todayupdatecount;
	}

	public void setTodayupdatecount(String todayupdatecount)
	{
		this.todayupdatecount = todayupdatecount;
	}
}
