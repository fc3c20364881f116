/*
 * Bundles one row's three text views, progress bar and three image buttons as public fields for
 * direct access.
 */
package com.valrario.android.news.bean;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 可下载报纸实体类
 * 
 */
public class DownElement {
	public TextView title;
	public TextView progress;
	public TextView number;
	public ProgressBar bar;
	public ImageButton finish;
	public ImageButton kill;
	public ImageButton fresh;
}
