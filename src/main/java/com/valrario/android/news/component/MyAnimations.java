package com.valrario.android.news.component;

import android.content.Context;

/**
 * 动画参数: the offsets of the screen's animations, scaled to its density.
 */
public class MyAnimations {

	public static int xOffset = 15;
	public static int yOffset = -13;

	public static void initOffset(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		xOffset = (int) (10.667 * density);
		yOffset = -(int) (8.667 * density);
	}
}
