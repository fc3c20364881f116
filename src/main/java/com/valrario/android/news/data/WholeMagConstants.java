/*
 * Holds the server name and base addresses as public non-final statics. WMSERVER_BASE_URL4 is
 * built once, at class load, from WholeMagDatas.getIpFromOrg().
 */
package com.valrario.android.news.data;

public final class WholeMagConstants {

	// 一些全局的变量
	public static String APP_NAME = "WholeMag";// 控制程序名字

	public static String SERVER_ORG_URL = "www.news-server.example";

	public static String SERVER_BASE_URL = "http://magazine-server.example:8881/Bookan/";

	public static String WMSERVER_BASE_URL4 = "http://"
			+ WholeMagDatas.getIpFromOrg() + ":8808/NPI/servlet/";

}
