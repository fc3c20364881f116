/*
 * Carries four separate lists of books, each starting empty and each replaced wholesale by its
 * setter.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMBook;

import java.util.ArrayList;
import java.util.List;

public class HotForm
{
	/**
	 * These start as empty lists so a caller can iterate any of the four before it is filled. The
	 * setters store the caller's list reference itself, so later changes to that list show through
	 * here.
	 */
	private List<WMBook> hotbooks = new ArrayList<WMBook>();
	private List<WMBook> downbooks = new ArrayList<WMBook>();
	private List<WMBook> pointbooks = new ArrayList<WMBook>();
	private List<WMBook> datebooks = new ArrayList<WMBook>();

	public List<WMBook> getHotbooks()
	{
		return hotbooks;
	}

	public void setHotbooks(List<WMBook> hotbooks)
	{
		this.hotbooks = hotbooks;
	}

	public List<WMBook> getDownbooks()
	{
		return downbooks;
	}

	public void setDownbooks(List<WMBook> downbooks)
	{
		this.downbooks = downbooks;
	}

	public List<WMBook> getPointbooks()
	{
		return pointbooks;
	}

	public void setPointbooks(List<WMBook> pointbooks)
	{
		this.pointbooks = pointbooks;
	}

	public List<WMBook> getDatebooks()
	{
		return datebooks;
	}

	public void setDatebooks(List<WMBook> datebooks)
	{
		this.datebooks = datebooks;
	}
}
