/*
 * Holds the mutable state of one download entry: paper identity, URLs, a numeric progress and a
 * downloading flag, plus the View that currently shows it. Unlike WMDownPaper, it is not
 * Parcelable and keeps progress as an int and downloading as a boolean.
 */
package com.valrario.android.news.bean;

import android.view.View;

/**
 * 下载实体类
 * 
 */
public class UpdateElement {

	private String paper_name;
	private String paper_id;
	private String realurl;
	private String number;
	private String downloadaddress;
	private int progress;
	private boolean downloading;
	private String thumbnail;
	private String postdate;
	public UpdateElement() {

	}

	/**
	 * The parameter order differs from the field order, with paper_name first and paper_id eighth,
	 * so mixing up the many String arguments by position still compiles.
	 */
	public UpdateElement(String paper_name, int progress, String number,
			String realurl, String downloadaddress, boolean downloading,
			String thumbnail, String paper_id, String postdate) {
		super();
		this.paper_id = paper_id;
		this.paper_name = paper_name;
		this.number = number;
		this.realurl = realurl;
		this.downloadaddress = downloadaddress;
		this.thumbnail = thumbnail;
		this.postdate = postdate;
		this.progress = progress;
		this.downloading = downloading;
	}

	/**
	 * Holds a reference to a View; it stays null until setConvertView is called.
	 */
	private View convertView;
	public String getDownloadaddress() {
		return downloadaddress;
	}

	public void setDownloadaddress(String downloadaddress) {
		this.downloadaddress = downloadaddress;
	}

	public String getRealurl() {
		return realurl;
	}

	public void setRealurl(String realurl) {
		this.realurl = realurl;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * The value is stored as given with no range check, so any int is kept.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public View getConvertView() {
		return convertView;
	}

	public void setConvertView(View convertView) {
		this.convertView = convertView;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getPaper_id() {
		return paper_id;
	}

	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}

	public String getPaper_name() {
		return paper_name;
	}

	public void setPaper_name(String paper_name) {
		this.paper_name = paper_name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
