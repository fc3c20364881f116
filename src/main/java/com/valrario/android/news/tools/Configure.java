/*
 * Mutable static state shared across screens by the paged, draggable grid, plus the display
 * density read once from an activity.
 */
package com.valrario.android.news.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 宫格拖拽的全局状态: the main screen's pages and the screen density DragGridView needs.
 */
public class Configure {

	/** 当前页 */
	public static int curentPage = 0;
	/** 总页数 */
	public static int countPages = 0;
	/** 被移除的宫格位置 */
	public static int removeItem = 0;
	/** 拖拽翻页中 */
	public static boolean isChangingPage = false;
	/** 屏幕密度 */
	public static float screenDensity = 1;

	public static void inits(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Until inits runs, screenDensity stays 1, so sizes scaled by it come out unscaled. A
		// 320-dpi display gives 2.0.
		screenDensity = metrics.density;
	}
}
