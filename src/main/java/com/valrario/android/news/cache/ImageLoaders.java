/*
 * Passes every list image to the shared ImageDownloader instance: DisplayImage hands it actName,
 * url and the view, with null as the last argument.
 */
package com.valrario.android.news.cache;

import android.content.Context;
import android.widget.ImageView;

import com.valrario.android.news.tools.ImageDownloader;

/**
 * 列表图片加载: memory, then the cache file of Tools.getFile, then the network, off the UI thread;
 * ImageDownloader does all three.
 */
public class ImageLoaders {

	public ImageLoaders(Context context) {
	}

	public void DisplayImage(String actName, String url, ImageView imageView, boolean scaled) {
		ImageDownloader.getInstance().download(actName, url, imageView, null);
	}
}
