/*
 * Keeps app-wide lists of open activities and of paper ids being downloaded, and shuts the app
 * down. exit signals the download service, finishes each registered activity, then ends the
 * process.
 */
package com.valrario.android.news.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrario.android.news.service.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统关闭
 * 
 */
public class ExitApplication {

	private List<Activity> activityList = new ArrayList<Activity>();// 界面集合
	private List<String> downList = new ArrayList<String>();// 是否下载 集合

	private static ExitApplication instance;

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	private ExitApplication() {

	}

	/**
	 * 添加活动界面到界面队列
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// No duplicate check: an activity added twice is finished twice by exit.
		activityList.add(activity);
	}

	/**
	 * 获取下载队列
	 * 
	 * @return
	 */
	public List<String> getDown() {
		return downList;
	}

	/**
	 * 检查PAPER_ID是否在下载队列中
	 * 
	 * @param paperId
	 * @return
	 */
	public boolean checkDown(String paperId) {
		return downList.contains(paperId);
	}

	/**
	 * 添加paperId
	 * 
	 * @param paperId
	 */
	public void addDown(String paperId) {
		downList.add(paperId);
	}

	/**
	 * 移除下载
	 */
	public void removeDown(String paperId) {
		// List.remove(Object) drops only the first matching id, so an id added twice stays listed
		// once.
		downList.remove(paperId);
	}

	/**
	 * 移除所有下载
	 */
	public void removeAllDown() {
		downList.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void exit(Context context) {
		// 通知下载服务退出
		Intent it = new Intent(context, DownloadService.class);
		// startService delivers this action to the service's start command, starting the service
		// first if it is not running.
		it.setAction("wm_exit");
		context.startService(it);
		Log.i("LOG_HOME", "关闭：" + activityList.size());
		for (Activity activity : activityList) {
			Log.i("LOG_HOME", "关闭：" + activity.toString());
			activity.finish();
		}
		MobclickAgent.onKillProcess(context);
		// System.exit ends the process, so nothing after this call runs.
		System.exit(0);
	}
}
