package com.valrario.android.news.bean;

import android.widget.ImageView;

/**
 * 图片下载任务: the url to load and the view to show it in.
 */
public class PhotoToLoad {

	public String url;
	public ImageView imageView;

	public PhotoToLoad(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}
}
