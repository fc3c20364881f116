/*
 * Turns the first list row into a pull-to-refresh header, hidden by a negative top padding equal
 * to its height. A drag starting at the top uncovers it at a third of the finger's travel; a lift
 * with the header fully shown calls the listener and leaves it showing until onRefreshComplete.
 */
package com.valrario.android.news.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrario.android.news.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表: its first row is the refresh header (layout head), so item i sits at row i + 1.
 * Pulling the header down past its height and releasing starts a refresh.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int RATIO = 3;
	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private float startY;
	private boolean pulling;
	private boolean refreshing;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with unspecified specs gives the header's natural height before any layout.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		setHeaderPadding(-headContentHeight);
		// Passed as not selectable, so taps on the header row do nothing.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when the header row is the first visible row and no refresh is
			// running.
			pulling = getFirstVisiblePosition() == 0 && !refreshing;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling) {
				// With a 60 px header, a 240 px drag gives 240 / 3 - 60 = 20, fully showing it; a
				// 90 px drag gives -30, still partly hidden.
				int padding = (int) ((ev.getY() - startY) / RATIO) - headContentHeight;
				setHeaderPadding(Math.max(padding, -headContentHeight));
				tipsTextview.setText(padding >= 0 ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header's padding, not the finger, decides: zero or more means it was pulled
			// fully into view.
			if (pulling && headView.getPaddingTop() >= 0 && refreshListener != null) {
				refreshing = true;
				setHeaderPadding(0);
				arrowImageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				tipsTextview.setText("正在刷新...");
				refreshListener.onRefresh();
			} else if (!refreshing) {
				setHeaderPadding(-headContentHeight);
			}
			pulling = false;
			break;
		}
		// The list still gets every event, so it scrolls normally alongside the pull.
		return super.onTouchEvent(ev);
	}

	/** 刷新完成: hides the header and notes the time. */
	public void onRefreshComplete() {
		refreshing = false;
		setHeaderPadding(-headContentHeight);
		arrowImageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tipsTextview.setText("下拉刷新");
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	private void setHeaderPadding(int top) {
		headView.setPadding(0, top, 0, 0);
	}
}
