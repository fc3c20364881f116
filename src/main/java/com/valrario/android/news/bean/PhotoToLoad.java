/*
 * Bundles one image load as public fields; the constructor leaves actName null, so it must be
 * assigned afterwards wherever it is needed.
 */
package com.valrario.android.news.bean;

import android.widget.ImageView;

/**
 * 图片下载任务: the url to load, the view to show it in and the name prefix its file is kept under.
 */
public class PhotoToLoad {

	public String url;
	public ImageView imageView;
	public String actName;

	public PhotoToLoad(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}
}
