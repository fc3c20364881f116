/*
 * Holds one newspaper listing entry (office, paper, images, path and publication date) as plain
 * properties. Every setter stores its argument unchanged, and nothing validates or links the
 * fields.
 */
package com.valrario.android.news.bean;

/**
 * 近日回顾实体类
 * 
 */
public class WMHomePaper {
	// 当前页
	private int currentPage;
	// 机构id
	private int newspaperOfficeID;
	// 机构名
	private String newspaperOfficeName;
	// 报纸名
	private String newspaperName;
	// 报纸id
	private String newspaperID;
	// 报纸略缩图
	private String thumbnail;
	// 报纸折叠预览图
	private String smallIMG;
	// 报纸路径
	private String plateURL;
	// 出版日期
	private String postdate;

	/**
	 * The int fields currentPage and newspaperOfficeID default to 0 when unset, while the String
	 * fields default to null. A value of 0 here therefore cannot be told apart from one that was
	 * never set.
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Any int is accepted, including negatives; no bounds are checked.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getNewspaperOfficeID() {
		return newspaperOfficeID;
	}

	public void setNewspaperOfficeID(int newspaperOfficeID) {
		this.newspaperOfficeID = newspaperOfficeID;
	}

	public String getNewspaperOfficeName() {
		return newspaperOfficeName;
	}

	public void setNewspaperOfficeName(String newspaperOfficeName) {
		this.newspaperOfficeName = newspaperOfficeName;
	}

	public String getNewspaperName() {
		return newspaperName;
	}

	public void setNewspaperName(String newspaperName) {
		this.newspaperName = newspaperName;
	}

	public String getNewspaperID() {
		return newspaperID;
	}

	public void setNewspaperID(String newspaperID) {
		this.newspaperID = newspaperID;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSmallIMG() {
		return smallIMG;
	}

	public void setSmallIMG(String smallIMG) {
		this.smallIMG = smallIMG;
	}

	/**
	 * Returns the path string exactly as set; its URL form is not checked.
	 */
	public String getPlateURL() {
		return plateURL;
	}

	public void setPlateURL(String plateURL) {
		this.plateURL = plateURL;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
}
