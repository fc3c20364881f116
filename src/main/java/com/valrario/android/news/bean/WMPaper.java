/*
 * Holds one newspaper issue's metadata as a mutable bean and lets it pass between Android
 * components as a Parcelable. Callers fill it through the constructor or the setters.
 * writeToParcel and CREATOR.createFromParcel carry a subset of the fields across a Parcel, and
 * toString prints a labeled summary. Fields left out of the parcel come back as null or 0 on the
 * receiving side.
 */
package com.valrario.android.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WMPaper implements Parcelable {
	private String paperID;// 某一个详细的报纸唯一标识
	private String paperName;// 某一个报纸的名称
	private String thumbnail;// 报纸缩略图路径
	private String plateURL;// 报纸板块图路径
	private String postdate;// 报纸的出版日期
	private String description;// 新闻内容描述
	private String preview;// 报纸的图片显示路径
	private String readDate;
	/**
	 * read and pageNumber are primitive ints but are also exposed through Integer getters and
	 * setters, so values box on the way out and unbox on the way in.
	 */
	private int read;// 是否已读
	private int pageNumber;// 报纸的内容页数
	private String newsTitle;
	private int paperOfficeID;
	private String paperOfficeName;
	private String smallIMG;// 每个报纸的小图
	private String cityName;

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	/**
	 * Autoboxes the int field, so this never returns null.
	 */
	public Integer getRead() {
		return read;
	}

	/**
	 * Unboxes the argument, so passing null throws NullPointerException and stores nothing.
	 */
	public void setRead(Integer read) {
		this.read = read;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getReadDate() {
		return readDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

	/**
	 * Carried through the parcel alongside pageNumber, unlike most other fields, and set only by
	 * the six-argument constructor or setPosition.
	 */
	private int position;

	public WMPaper() {

	}

	/**
	 * Sets the same six fields that writeToParcel writes; every other field keeps its default
	 * until a setter runs.
	 */
	public WMPaper(String paperID, String paperName, String thumbnail, String postdate, int pageNumber, int position) {
		super();
		this.paperID = paperID;
		this.paperName = paperName;
		this.thumbnail = thumbnail;
		this.postdate = postdate;
		this.pageNumber = pageNumber;
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getPaperID() {
		return paperID;
	}

	public void setPaperID(String paperID) {
		this.paperID = paperID;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public int getPaperOfficeID() {
		return paperOfficeID;
	}

	public void setPaperOfficeID(int paperOfficeID) {
		this.paperOfficeID = paperOfficeID;
	}

	public String getPaperOfficeName() {
		return paperOfficeName;
	}

	public void setPaperOfficeName(String paperOfficeName) {
		this.paperOfficeName = paperOfficeName;
	}

	public String getSmallIMG() {
		return smallIMG;
	}

	public void setSmallIMG(String smallIMG) {
		this.smallIMG = smallIMG;
	}

	/**
	 * Overloads setPageNumber(Integer); an int argument binds here without boxing, and both
	 * overloads store the same value.
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public String toString() {
		// Joins paperName, postdate, thumbnail, preview, plateURL, pageNumber and description with
		// labels; null fields print as "null".
		return "新闻标题：" + this.paperName + "出版日期：" + this.postdate + "--" + "大图片路径是：" + this.thumbnail
				+ "--" + "小图片路径是：" + this.preview + "--" + "新闻路径是：" + this.plateURL + "当前版数：" + this.pageNumber + "内容："
				+ this.description;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes paperID, paperName, thumbnail, postdate, position and pageNumber in this order.
		// Adding a field means changing this method and createFromParcel together, or the reads
		// shift onto the wrong values.
		dest.writeString(paperID);
		dest.writeString(paperName);
		dest.writeString(thumbnail);
		dest.writeString(postdate);
		dest.writeInt(position);
		dest.writeInt(pageNumber);

	}

	/**
	 * The Android framework looks up this static creator by name to rebuild single objects and
	 * arrays from a Parcel.
	 */
	public static final Parcelable.Creator<WMPaper> CREATOR = new Creator<WMPaper>() {

		@Override
		public WMPaper[] newArray(int size) {
			return new WMPaper[size];
		}

		@Override
		public WMPaper createFromParcel(Parcel source) {
			// Built with the no-argument constructor, so fields not in the parcel, such as
			// description, readDate, newsTitle, cityName and read, stay null or 0.
			WMPaper wmpaper = new WMPaper();
			// Read in the same order as writeToParcel writes
			wmpaper.paperID = source.readString();
			wmpaper.paperName = source.readString();
			wmpaper.thumbnail = source.readString();
			wmpaper.postdate = source.readString();
			wmpaper.position = source.readInt();
			wmpaper.pageNumber = source.readInt();
			return wmpaper;
		}
	};

}
