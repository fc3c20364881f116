package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update service, which no registry serves: it always answers "no update",
 * so the listeners it keeps are never called.
 */
public class UmengUpdateAgent {

	private static UmengDownloadListener downloadListener;
	private static UmengDialogButtonListener dialogListener;

	/**
	 * Empty body, where Umeng's agent would query its server for an update.
	 */
	public static void update(Context context) {
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}
}
