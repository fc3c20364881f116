/*
 * Carries one newspaper page reference between Android components as a Parcelable. It has seven
 * fields, set by the full constructor or the setters, flattened by writeToParcel and rebuilt by
 * CREATOR in the same order. WMDrawLineView1 builds one on tap and puts it in an Intent extra, so
 * every field makes the hop to another activity. The class does no validation, and null strings
 * pass through the parcel as null.
 */
package com.valrario.android.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报纸实体类<br>
 * 属性有-报ID，报名称，预览缩略图地址，发布日期，页数，条数，预览图 <br>
 * 实现Parcelable接口，自己封装Parcelable<br>
 * 
 */
public class Paper implements Parcelable {
	
	private String paperID;

	private String paperName;

	private String thumbnail;

	private String postdate;

	private int pageNumber;

	/**
	 * Index of the chosen item; WMDrawLineView1 fills it with the tapped hot-zone index, or 0 when
	 * no zone was hit.
	 */
	private int position;

	private String preview;

	
	/**
	 * CREATOR calls this no-argument constructor and then assigns the fields directly, which it
	 * can do because it sits inside the class.
	 */
	public Paper(){
		
	}
	public Paper(String paperID,String paperName,String thumbnail,String postdate,int pageNumber, int position,String preview){
		this.paperID = paperID;
		this.paperName = paperName;
		this.thumbnail = thumbnail;
		this.postdate = postdate;
		this.pageNumber = pageNumber;
		this.position = position;
		this.preview = preview;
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


	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}


	public int getPageNumber() {
		return pageNumber;
	}
	

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	
	public String getPreview() {
		return preview;
	}
	

	public void setPreview(String preview) {
		this.preview = preview;
	}

				@Override
				public int describeContents() {
					// Zero means the parcel holds no file descriptors.
					return 0;
				}

			// 将对象的数据写入Parcel
				@Override
				public void writeToParcel(Parcel dest, int flags) {
					// The write order is the wire format: a field added here must be read at the
					// same position in createFromParcel.
					dest.writeString(paperID);
					dest.writeString(paperName);
					dest.writeString(thumbnail);
					dest.writeString(postdate);
					dest.writeInt(pageNumber);
					dest.writeInt(position);
					dest.writeString(preview);
				}

	public static final Parcelable.Creator<Paper> CREATOR = new Creator<Paper>() {
		// 按写入顺序从Parcel中读出数据
					@Override
					public Paper createFromParcel(Parcel source) {
						Paper myPaper = new Paper();
						myPaper.paperID = source.readString();
						myPaper.paperName = source.readString();
						myPaper.thumbnail = source.readString();
						myPaper.postdate = source.readString();
						myPaper.pageNumber = source.readInt();
						myPaper.position = source.readInt();
						myPaper.preview = source.readString();
						return myPaper;
					}

					@Override
					public Paper[] newArray(int size) {
						return new Paper[size];
					}
	};
	@Override
	public String toString(){
		// Labels and values are joined with no separator between pairs, so the output is for logs,
		// not for parsing.
		return "id:"+paperID +"name:"+paperName+"thumbnail："+thumbnail+"出版日期："+postdate+"页数："+pageNumber+"条数："+position+
				"preview："+preview;
	}
}
