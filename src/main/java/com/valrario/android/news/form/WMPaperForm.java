/*
 * Holds a list of newspapers with the paging numbers that came with it, all filled through
 * setters.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMPaper;

import java.util.ArrayList;
import java.util.List;

/**
 * 报纸列表表单. newspapers is an empty list until set.
 */
public class WMPaperForm {

	/**
	 * Starts empty rather than null; setNewspapers replaces it with the caller's own list.
	 */
	private List<WMPaper> newspapers = new ArrayList<WMPaper>();
	private int totalPage;
	private int currentPage;

	public List<WMPaper> getNewspapers() {
		return newspapers;
	}

	public void setNewspapers(List<WMPaper> newspapers) {
		this.newspapers = newspapers;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
