/*
 * Gives the download directory under CommonUtil's root path; only the SD-card path ends with a
 * slash.
 */
package com.valrario.android.news.util;

public class FileManager {
	// 下载文件的存储路径
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "NewsMag/temp/";
		} else {
			return CommonUtil.getRootFilePath() + "NewsMag/temp";
		}
	}
}
