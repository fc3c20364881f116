/*
 * Picks where files go: the mounted external storage root, or else the data directory's data
 * folder, each ending in "/".
 */
package com.valrario.android.news.util;

import android.os.Environment;

public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** External storage when mounted, else the data folder; ending in "/". */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}
