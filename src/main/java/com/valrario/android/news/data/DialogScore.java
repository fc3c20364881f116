package com.valrario.android.news.data;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.valrario.android.news.R;

public class DialogScore extends Dialog {

	/**
	 * The background is fully transparent, so only the layout's own background shows.
	 */
	public DialogScore(Context context) {
		super(context);
		setContentView(R.layout.dialog_score);
		// 设置背景透明
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
