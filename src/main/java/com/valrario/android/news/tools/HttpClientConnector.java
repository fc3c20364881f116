/*
 * Fetches a url with a GET and returns the body decoded as UTF-8, after percent-encoding what the
 * url may not carry raw. Every failure, including a status other than 200, becomes an empty
 * string, and the connection is always disconnected in finally.
 */
package com.valrario.android.news.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a url's body as UTF-8 text.
 */
public class HttpClientConnector {

	/** The body of a GET as UTF-8 text; "" on any failure. */
	public static String getStringByUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encode(url)).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any status but 200, such as 204 or 404, returns "" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Utils.CopyStream(in, out);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Percent-encodes what a url may not hold as it is (callers pass some query values raw). */
	private static String encode(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Bytes of multibyte UTF-8 characters are negative as Java bytes, so all of them are
			// escaped. '%' is not in the list, so escapes already in the url pass through: "a
			// b%20c" becomes "a%20b%20c".
			if (b < 0 || " \"<>\\^`{|}#".indexOf(b) >= 0) {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				// Every byte left here is ASCII, so casting it to char keeps it unchanged.
				sb.append((char) b);
			}
		}
		return sb.toString();
	}
}
