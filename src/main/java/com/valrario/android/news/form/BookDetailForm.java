/*
 * Holds one book with two more lists of books. Each field starts as an empty object or list, so
 * the getters return null only after a setter has been given null.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMBook;

import java.util.ArrayList;
import java.util.List;

public class BookDetailForm
{
	private WMBook book = new WMBook();
	private List<WMBook> connects = new ArrayList<WMBook>();
	private List<WMBook> sametypes = new ArrayList<WMBook>();

	public WMBook getBook()
	{
		return book;
	}

	public void setBook(WMBook book)
	{
		this.book = book;
	}

	public List<WMBook> getConnects()
	{
		return connects;
	}

	public void setConnects(List<WMBook> connects)
	{
		this.connects = connects;
	}

	public List<WMBook> getSametypes()
	{
		return sametypes;
	}

	public void setSametypes(List<WMBook> sametypes)
	{
		this.sametypes = sametypes;
	}
	
}
