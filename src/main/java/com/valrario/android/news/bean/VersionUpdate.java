/*
 * Holds the fields of a version-update prompt as plain Serializable properties set one by one
 * through setters. Nothing here checks or links them, so callers decide how the text, buttons and
 * URL fit together.
 */
package com.valrario.android.news.bean;

import java.io.Serializable;

/**
 * 版本更新实体类
 * 
 */
public class VersionUpdate implements Serializable {
	private String version_number;
	/**
	 * isUpdate is a String while ismust is an int, so callers compare the first by string equality
	 * and the second by numeric value.
	 */
	private String isUpdate;
	private int ismust;
	private String title;
	private String text;
	private String desc;
	private String button1;
	/**
	 * The URL is stored as given, without any check on its form.
	 */
	private String updateUrl;
	private String button2;

	public String getButton2() {
		return button2;
	}

	public void setButton2(String button2) {
		this.button2 = button2;
	}

	public String getVersion_number() {
		return version_number;
	}

	public void setVersion_number(String version) {
		this.version_number = version;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getIsmust() {
		return ismust;
	}

	public void setIsmust(int ismust) {
		this.ismust = ismust;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getButton1() {
		return button1;
	}

	public void setButton1(String button1) {
		this.button1 = button1;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

}
