/*
 * Static helpers used across the app. They read network state from ConnectivityManager, send GET
 * requests to the news server through HttpClientConnector, load bitmaps of downloaded issues from
 * under getSDPath, and draw a reflection effect. Stream copying is also here, and unzip builds on
 * it. I/O failures are printed and turned into false, null, "" or an early stop rather than
 * thrown.
 */
package com.valrario.android.news.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.valrario.android.news.data.WholeMagConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 网络、图片和文件工具.
 */
public class Utils {

	public static boolean CheckNetwork(Context context) {
		return getNetworkState(context) != 0;
	}

	/** 0 no network, 1 wifi, 2 mobile. */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Every connected type other than wifi, ethernet for one, also gives 2, so 2 means
		// connected but not on wifi.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** Sends a request to the news server; path is relative to its servlet folder. */
	public static String setValueToServer(String path) {
		// WMSERVER_BASE_URL4 is read on each call, so reassigning it redirects later requests. A
		// failed request yields the "" from getStringByUrl.
		return HttpClientConnector.getStringByUrl(WholeMagConstants.WMSERVER_BASE_URL4 + path);
	}

	public static String getUserLogServlet(String path) {
		// Sends exactly the same request as setValueToServer.
		return setValueToServer(path);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** The bitmap stored for a downloaded paper: getSDPath() + paperId + "/" + the file name of pic. */
	public static Bitmap getLocalBitmap(String paperId, String pic) {
		if (pic == null) {
			return null;
		}
		// Only the file name of pic is kept: "img/b.png" with paper 103 reads getSDPath() +
		// "103/b.png". A pic with no '/' gives lastIndexOf -1 and is used whole.
		File file = new File(Tools.getSDPath() + paperId + "/" + pic.substring(pic.lastIndexOf('/') + 1));
		// A missing file gives null, and decodeFile also returns null for a file it cannot decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** As above; the bitmap passed in is released first. */
	public static Bitmap getLocalBitmap(String paperId, String pic, Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// The old bitmap is recycled before the new one is decoded, so callers must not draw
			// it afterwards.
			bitmap.recycle();
		}
		return getLocalBitmap(paperId, pic);
	}

	/** Shows the bitmap with its mirrored reflection fading out under it. */
	public static void creatReflectedImage(ImageView imageView, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// Takes the lower half flipped upside down. A 100×200 bitmap gives a 100×100 reflection
		// whose first row is the source's last row; an odd height drops a row, so 201 gives 100.
		Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix, false);
		// Room for the image plus the reflection under it: 100×300 in that example.
		Bitmap result = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		// DST_IN keeps what is already drawn, scaled by the gradient's alpha. The reflection
		// therefore starts partly see-through right under the image and fades to nothing at the
		// bottom edge.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight(), paint);
		imageView.setImageBitmap(result);
	}

	/** True when all was copied. */
	public static boolean CopyStream(InputStream is, OutputStream os) {
		try {
			byte[] buffer = new byte[8192];
			int len;
			// Neither stream is closed here, so callers close them. A ZipInputStream reports end
			// of stream at the end of its current entry, which lets unzip copy one entry per call.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Unpacks a zip into dir. */
	public static void unzip(InputStream is, String dir) {
		try {
			ZipInputStream zis = new ZipInputStream(is);
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names are resolved relative to dir, and directory entries only create
				// folders.
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come before any entry for its folder, so its parent folders are
				// created first.
				file.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(file);
				CopyStream(zis, os);
				os.close();
			}
			zis.close();
		} catch (IOException e) {
			// An error stops the unpacking at that entry; the files already written stay.
			e.printStackTrace();
		}
	}
}
