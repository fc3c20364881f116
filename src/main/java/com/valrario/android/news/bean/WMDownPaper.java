/*
 * Carries one download entry across Android components as a Parcelable, with all ten fields stored
 * as Strings, including progress, size and the downloading state. writeToParcel and
 * CREATOR.createFromParcel use the same ten-step order. That order matches the constructor's
 * parameter order, not the field declaration order. Values are copied as given, so callers parse
 * any numbers or flags themselves.
 */
package com.valrario.android.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载实体类
 * 
 */
public class WMDownPaper implements Parcelable {
	private String paper_name;
	private String paper_id;
	private String realurl;
	private String process;
	private String number;
	private String downloadaddress;
	private String downsize;
	/**
	 * downloading is a String here, not a boolean as in UpdateElement, so callers compare its text
	 * to read the state.
	 */
	private String downloading;
	private String thumbnail;
	private String postdate;
	
	/**
	 * createFromParcel needs this constructor: it builds an empty instance and fills the fields
	 * directly.
	 */
	public WMDownPaper() {
	}

	/**
	 * paper_id is the ninth argument although it is the second field; the parcel follows this
	 * argument order.
	 */
	public WMDownPaper(String paper_name, String process, String number,
			String realurl, String downloadaddress, String downsize,
			String downloading, String thumbnail, String paper_id,
			String postdate) {
		super();
		this.paper_name = paper_name;
		this.process = process;
		this.number = number;
		this.realurl = realurl;
		this.downloadaddress = downloadaddress;
		this.downsize = downsize;
		this.downloading = downloading;
		this.thumbnail = thumbnail;
		this.paper_id = paper_id;
		this.postdate = postdate;
	}

	public String getPaper_name() {
		return paper_name;
	}

	public void setPaper_name(String paper_name) {
		this.paper_name = paper_name;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRealurl() {
		return realurl;
	}

	public void setRealurl(String realurl) {
		this.realurl = realurl;
	}

	public String getDownloadaddress() {
		return downloadaddress;
	}

	public void setDownloadaddress(String downloadaddress) {
		this.downloadaddress = downloadaddress;
	}

	public String getDownsize() {
		return downsize;
	}

	public void setDownsize(String downsize) {
		this.downsize = downsize;
	}

	public String getDownloading() {
		return downloading;
	}

	public void setDownloading(String downloading) {
		this.downloading = downloading;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPaper_id() {
		return paper_id;
	}

	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so this returns zero.
		return 0;
	}

	// 将对象的数据写入Parcel
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These ten writes must stay in the same order as the reads in createFromParcel. Inserting
		// a field in one place but not the other shifts every later value into the wrong field.
		dest.writeString(paper_name);
		dest.writeString(process);
		dest.writeString(number);
		dest.writeString(realurl);
		dest.writeString(downloadaddress);
		dest.writeString(downsize);
		dest.writeString(downloading);
		dest.writeString(thumbnail);
		dest.writeString(paper_id);
		dest.writeString(postdate);
	}

	public static final Parcelable.Creator<WMDownPaper> CREATOR = new Creator<WMDownPaper>() {
		// 按写入顺序从Parcel中读出数据
		@Override
		public WMDownPaper createFromParcel(Parcel source) {
			// readString returns null where null was written, so unset fields are still null after
			// the round trip.
			WMDownPaper downPaper = new WMDownPaper();
			downPaper.paper_name = source.readString();
			downPaper.process = source.readString();
			downPaper.number = source.readString();
			downPaper.realurl = source.readString();
			downPaper.downloadaddress = source.readString();
			downPaper.downsize = source.readString();
			downPaper.downloading = source.readString();
			downPaper.thumbnail = source.readString();
			downPaper.paper_id = source.readString();
			downPaper.postdate = source.readString();
			return downPaper;
		}

		@Override
		public WMDownPaper[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcelable.Creator requires for
			// typed arrays.
			return new WMDownPaper[size];
		}
	};

	@Override
	public String toString() {
		// Lists every field by name, so log output shows the full state, including nulls.
		return "WMDownPaper [paper_name=" + paper_name + ", process=" + process
				+ ", number=" + number + ", realurl=" + realurl
				+ ", downloadaddress=" + downloadaddress + ", downsize="
				+ downsize + ", downloading=" + downloading + ", thumbnail="
				+ thumbnail + ", paper_id=" + paper_id + ", postdate="
				+ postdate + "]";
	}

}
