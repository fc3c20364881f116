/*
 * Wraps a single list of books, starting empty and replaced by reference through its setter.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMBook;

import java.util.ArrayList;
import java.util.List;

public class SearchHotForm
{
	private List<WMBook> books = new ArrayList<WMBook>();

	public List<WMBook> getBooks()
	{
		return books;
	}

	public void setBooks(List<WMBook> books)
	{
		this.books = books;
	}
	
}
