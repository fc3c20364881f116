/*
 * Static helpers for short toasts, the app's folder on external storage and a check that storage
 * is mounted. It also names image cache files from their url and converts dip to pixels.
 */
package com.valrario.android.news.tools;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.valrario.android.news.data.WholeMagConstants;

import java.io.File;

/**
 * 通用工具: toasts, the app's folder on external storage and its image cache.
 */
public class Tools {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** The app's folder on external storage, ending in "/". */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory() + "/" + WholeMagConstants.APP_NAME + "/";
	}

	public static boolean sdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The cache file of an image url, under getSDPath() + "temp/". */
	public static File getFile(String actName, String url) {
		File dir = new File(getSDPath() + "temp/");
		// The folder is created on first use and mkdirs' result is ignored. The name joins actName
		// with the url's hash in hex; a null url hashes as the text "null".
		dir.mkdirs();
		return new File(dir, actName + Integer.toHexString(String.valueOf(url).hashCode()));
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 +
		// 0.5 = 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
