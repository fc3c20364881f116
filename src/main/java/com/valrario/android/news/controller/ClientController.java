/*
 * Launches each screen of the app from one shared activity and attaches the extras that screen
 * reads. getController stores the caller's activity in a static field and returns the one
 * instance. Every Act2 method then builds an Intent from that stored activity and starts it, so
 * getController must have run first. Screens that take a Paper receive it under PAPER_OBJECT, with
 * PAPER_LOCAL and paper_act, the same keys WMDrawLineView uses.
 */
package com.valrario.android.news.controller;

import android.app.Activity;
import android.content.Intent;

import com.valrario.android.news.CalendarActivity;
import com.valrario.android.news.HelpAboutActivity;
import com.valrario.android.news.HelpActivity;
import com.valrario.android.news.HelpFeedBackActivity;
import com.valrario.android.news.HelpRecommendActivity;
import com.valrario.android.news.HelpSetCityActivity;
import com.valrario.android.news.HotActivity;
import com.valrario.android.news.MainActivity;
import com.valrario.android.news.MarkActivity;
import com.valrario.android.news.NewsDetailActivity;
import com.valrario.android.news.NewsReadActivity;
import com.valrario.android.news.PaperActivity;
import com.valrario.android.news.SearchActivity;
import com.valrario.android.news.bean.Paper;

/**
 * 该类完成应用界面跳转功能，该类为单例类
 * 
 */
public class ClientController {
	/**
	 * Shared by all callers: whichever activity last called getController is the one every later
	 * navigation starts from.
	 */
	private static Activity currentActivity = null;
	private static ClientController controller = null;

	/**
	 * 获取控制类对象，遵循单例模式
	 * 
	 * @param activity
	 *            当前活动界面
	 * @return
	 */
	public static synchronized ClientController getController(Activity activity) {
		// Reassigned on every call, even when the instance already exists, so each caller should
		// pass its own activity before navigating. synchronized keeps two threads from each
		// creating an instance.
		currentActivity = activity;
		if (controller == null)
			controller = new ClientController();
		return controller;
	}

	/**
	 * Private so that getController is the only way to obtain the instance.
	 */
	private ClientController() {
	}

	/**
	 * 从当前活动界面跳转到CalendarActivity
	 * 
	 * @param paper_id
	 *            报纸ID号
	 * @param newspaperName
	 *            报纸名称
	 * @param postdate
	 *            报纸出版日期
	 * @param thumbnail
	 *            报纸首页预览地址
	 * @param position
	 *            报纸出版日期位置
	 * @param isLocal
	 *            是否本地阅读
	 */
	public void Act2Calendar(String paper_id, String newspaperName,
			String postdate, String thumbnail, int position, boolean isLocal) {
		// This overload sends the paper fields as separate extras under their own names and sets
		// ACTION_PICK with no data. The other Act2Calendar passes a Paper and a caller-chosen
		// action, so the calendar screen must read whichever keys its caller used.
		Intent intent = new Intent(Intent.ACTION_PICK, null, currentActivity,
				CalendarActivity.class);
		intent.putExtra("paper_id", paper_id);
		intent.putExtra("NewspaperName", newspaperName);
		intent.putExtra("Postdate", postdate);
		intent.putExtra("Thumbnail", thumbnail);
		intent.putExtra("position", position);
		intent.putExtra("isLocal", isLocal);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到HelpActivity
	 */
	public void Act2Help() {
		Intent intent = new Intent(currentActivity, HelpActivity.class);
		// Screens without parameters get a plain explicit intent with no extras.
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到HelpSetCityActivity
	 */
	public void Act2HelpSetCity() {
		Intent intent = new Intent(currentActivity, HelpSetCityActivity.class);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到HelpFeedBackActivity
	 */
	public void Act2HelpFeedBack() {
		Intent intent = new Intent(currentActivity, HelpFeedBackActivity.class);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到HelpAboutActivity
	 * 
	 * @param key
	 *            关于界面关键字
	 */
	public void Act2HelpAboutUs(String key) {
		Intent intent = new Intent(currentActivity, HelpAboutActivity.class);
		// The key string is passed through unchanged under HELP_KEY.
		intent.putExtra("HELP_KEY", key);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到MainActivity
	 */
	public void Act2Main() {
		Intent intent = new Intent(currentActivity, MainActivity.class);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到SearchActivity
	 */
	public void Act2Search() {
		Intent intent = new Intent(currentActivity, SearchActivity.class);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到NewsDetailActivity
	 * 
	 * @param paper
	 *            报纸对象
	 * @param isLocal
	 *            是否本地阅读
	 */
	public void Act2NewDetail(Paper paper, boolean isLocal, int paper_act) {
		Intent intent = new Intent(currentActivity, NewsDetailActivity.class);
		// Paper is passed to putExtra directly, which compiles only because it is a Parcelable or
		// Serializable type.
		intent.putExtra("PAPER_OBJECT", paper);
		intent.putExtra("PAPER_LOCAL", isLocal);
		intent.putExtra("paper_act", paper_act);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到NewsReadActivity
	 * 
	 * @param paper
	 *            报纸对象
	 * @param isLocal
	 *            是否本地阅读
	 */
	public void Act2NewsRead(Paper paper, boolean isLocal, int paper_act) {
		Intent intent = new Intent(currentActivity, NewsReadActivity.class);
		intent.putExtra("PAPER_OBJECT", paper);
		intent.putExtra("PAPER_LOCAL", isLocal);
		intent.putExtra("paper_act", paper_act);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到CalendarActivity
	 * 
	 * @param action
	 *            动作
	 * @param paper
	 *            报纸对象
	 * @param isLocal
	 *            是否本地阅读
	 */
	public void Act2Calendar(String action, Paper paper, boolean isLocal,
			int paper_act) {
		Intent intent = new Intent(currentActivity, CalendarActivity.class);
		// Unlike the other launches, the caller picks the intent action here; setAction(null)
		// leaves none set.
		intent.setAction(action);
		intent.putExtra("PAPER_OBJECT", paper);
		intent.putExtra("PAPER_LOCAL", isLocal);
		intent.putExtra("paper_act", paper_act);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到HelpRecommendActivity
	 */
	public void Act2HelpRecommend() {
		Intent intent = new Intent(currentActivity, HelpRecommendActivity.class);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到NewsDetailActivity
	 * 
	 * @param paper
	 * @param isLocal
	 * @param title
	 * @param paper_act
	 */
	public void Act2NewDetail(Paper paper, boolean isLocal, String title,
			int paper_act) {
		Intent intent = new Intent(currentActivity, NewsDetailActivity.class);
		intent.putExtra("PAPER_OBJECT", paper);
		intent.putExtra("PAPER_LOCAL", isLocal);
		// Differs from the other Act2NewDetail only by the extra Title string.
		intent.putExtra("Title", title);
		intent.putExtra("paper_act", paper_act);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到MarkActivity
	 */
	public void Act2Collect() {
		Intent intent = new Intent(currentActivity, MarkActivity.class);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到PaperActivity
	 */
	public void Act2Paper() {
		Intent intent = new Intent(currentActivity, PaperActivity.class);
		currentActivity.startActivity(intent);
	}

	/**
	 * 从当前活动界面跳转到HotActivity
	 */
	public void Act2Hot(int news_type_id, String news_type_name) {
		Intent intent = new Intent(currentActivity, HotActivity.class);
		// Category id and name travel as two separate extras.
		intent.putExtra("news_type_id", news_type_id);
		intent.putExtra("news_type_name", news_type_name);
		currentActivity.startActivity(intent);
	}

}
