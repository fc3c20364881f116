/*
 * Every method is empty here; Umeng's agent records and sends these calls.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent, which no registry serves: the calls the app makes, each
 * recording nothing.
 */
public class MobclickAgent {

	public static void setAutoLocation(boolean enabled) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void onKillProcess(Context context) {
	}
}
