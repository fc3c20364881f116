/*
 * Shows a small popup of a page's number and title just above an anchor view and opens that page's
 * articles when tapped. setData must be called before showByAnchor or the click, since both read
 * the fields it stores; repeated showByAnchor calls move an open popup instead of showing a second
 * one.
 */
package com.valrario.android.news.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrario.android.news.R;
import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.data.AppData;

/**
 * 版面目录提示: shows a page's number and title just above the anchor; a tap opens that page's
 * articles.
 */
public class PopupDialog {

	private View anchor;
	private PopupWindow popupWindow;
	private View contentView;
	private TextView title;

	private String paperId, paperName, postdate, thumbnail, preview, pageTitle;
	private int index;
	private Activity activity;
	private boolean isLocal;
	private double x;

	public PopupDialog(View anchor, boolean focusable) {
		this.anchor = anchor;
		// Inflated without a parent, so its size is known only after the measure in showByAnchor.
		contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_window, null);
		title = (TextView) contentView.findViewById(R.id.pop_window_title);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		contentView.findViewById(R.id.pop_window_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				// The page is passed 1-based, as index + 1, matching the number shown in the
				// title.
				Paper paper = new Paper(paperId, paperName, thumbnail, postdate, index + 1, 0, preview);
				ClientController.getController(activity).Act2NewDetail(paper, isLocal, AppData.PAPER_ACT_NUM);
			}
		});
	}

	/** index is the 0-based page; x the horizontal place on the anchor. */
	public void setData(String paperId, String paperName, String postdate, String thumbnail, String preview,
			int index, String pageTitle, Activity activity, boolean isLocal, double x) {
		this.paperId = paperId;
		this.paperName = paperName;
		this.postdate = postdate;
		this.thumbnail = thumbnail;
		this.preview = preview;
		this.index = index;
		this.pageTitle = pageTitle;
		this.activity = activity;
		this.isLocal = isLocal;
		this.x = x;
	}

	public void showByAnchor() {
		title.setText("第" + (index + 1) + "版  " + (pageTitle == null ? "" : pageTitle));
		contentView.measure(0, 0);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The popup's bottom meets the anchor's top: an anchor at y 800 and a popup 120 tall give
		// 680.
		int y = location[1] - contentView.getMeasuredHeight();
		if (popupWindow.isShowing()) {
			// -1 for width and height keeps the popup's current size.
			popupWindow.update((int) x, y, -1, -1);
		} else {
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) x, y);
		}
	}

	public void cancel() {
		// Dismissing only an open popup lets cancel be called when nothing is shown.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
