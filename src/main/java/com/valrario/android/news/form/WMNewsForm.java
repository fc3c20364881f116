/*
 * Holds one newspaper page and its articles as plain fields filled through setters; ints read 0
 * and strings null until set, while pics starts as an empty list.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.PagePic;

import java.util.ArrayList;
import java.util.List;

/**
 * 版面新闻表单: one page and its articles. pics is an empty list until set.
 */
public class WMNewsForm {

	/**
	 * totalPage and currentPage are stored as given; nothing here keeps currentPage within
	 * totalPage.
	 */
	private int totalPage;
	private int currentPage;
	private int width;
	private int height;
	private String postdate;
	private String paperdate;
	private String pageTitle;
	private String thumbnail;
	/**
	 * Starts empty rather than null, so callers can iterate it before setPics is called.
	 */
	private List<PagePic> pics = new ArrayList<PagePic>();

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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getPaperdate() {
		return paperdate;
	}

	public void setPaperdate(String paperdate) {
		this.paperdate = paperdate;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public List<PagePic> getPics() {
		return pics;
	}

	/**
	 * Keeps the caller's list itself, not a copy; passing null makes getPics return null from then
	 * on.
	 */
	public void setPics(List<PagePic> pics) {
		this.pics = pics;
	}
}
