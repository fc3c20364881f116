/*
 * Loads images into ImageViews off the main thread through a lazily created singleton. Each lookup
 * first tries the in-memory map of soft references keyed by URL. It then tries the file
 * Tools.getFile gives for the activity name and URL, and finally an HTTP GET whose image is saved
 * to that file as JPEG and cached. The AsyncTask sets the result with a half-second fade-in and,
 * when an activity name was passed, resizes the view to the device width. The constructor picks
 * and creates a directory: "WholeMag" on mounted external storage, otherwise the app cache
 * directory.
 */
package com.valrario.android.news.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrario.android.news.NewsMagApplication;
import com.valrario.android.news.data.WholeMagDatas;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloader {



	private static ImageDownloader instance = null;
	private static File cacheDir;
	/**
	 * Shared by every task; an entry keeps its key but loses its bitmap once the garbage collector
	 * reclaims it.
	 */
	public static Map<String, SoftReference<Bitmap>> bitMapCache = new HashMap<String, SoftReference<Bitmap>>();
	public static ImageDownloader getInstance(){
		if(null == instance)
			instance = new ImageDownloader();
		return instance;
	}
	
	private ImageDownloader(){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			cacheDir = new File(
					Environment.getExternalStorageDirectory(),
					"WholeMag");
		else
			cacheDir = NewsMagApplication.getInstance().getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}
	private String activityName;

	/**
	 * actName selects the cache file; activityName only switches on resizing in onPostExecute.
	 */
	public void download(String actName, String url, ImageView imageView, String activityName) {
		this.activityName = activityName;
		BitmapDownloaderTask task = new BitmapDownloaderTask(imageView, actName);
		task.execute(url);
	}
	
	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Held weakly, so a pending download does not keep a discarded view alive; a view already
		 * collected at completion is skipped.
		 */
		private final WeakReference<ImageView> imageViewReference;
		private String actName;
		// This download's own activityName: the singleton's field is overwritten by later calls.
		private final String activityName = ImageDownloader.this.activityName;

		public BitmapDownloaderTask(ImageView imageView, String actName) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.actName = actName;
		}

		@Override
		// Actual download method, run in the task thread
		protected Bitmap doInBackground(String... params) {
			// The network is tried only when the local lookup yields nothing.
			Bitmap rebmp = getLocalBitmap(params[0], actName);
			if (rebmp == null) {
				rebmp = downloadBitmap(params[0], actName);
			}
			return rebmp;
		}

		@Override
		// Once the image is downloaded, associates it to the imageView
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task clears the view instead of showing its result.
			if (isCancelled()) {
				bitmap = null;
			}
			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					// Takes the view's current drawing-cache bitmap and recycles it before the new
					// image is set.
					imageView.setDrawingCacheEnabled(true);
	                Bitmap drawingCache=imageView.getDrawingCache();  
	                imageView.setDrawingCacheEnabled(false);  
	                if (drawingCache!=null)  
	                	drawingCache.recycle();
					
					imageView.setImageBitmap(bitmap);
					
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					alphaAnimation.setDuration(500);
					imageView.startAnimation(alphaAnimation);
					
					if(bitmap != null & activityName != null)
					{
						//等比例的缩放图片大小。
						double widthX = (float)WholeMagDatas.getDeviceWidth()/bitmap.getWidth();
						int height = (int)(bitmap.getHeight()*widthX);
						FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.CENTER);
						imageView.setLayoutParams(ll);
					}
				}
			}		
		}
	}

	/**
	 * 加载本地的图片
	 * 
	 * @param url
	 * @param actName
	 * @return Bitmap
	 */
	static Bitmap getLocalBitmap(String url, String actName) {
		// A cache hit returns at once, even when its bitmap was reclaimed and is null, which sends
		// the caller to the network. A missing or unreadable file is caught and also yields null.
		// Decoding uses RGB_565 and purgeable options to reduce memory use.
		Bitmap bitmap = null;
		if (bitMapCache.containsKey(url)) {
			bitmap = bitMapCache.get(url).get();
			return bitmap;
		}

		File f = Tools.getFile(actName, url);
		InputStream inputStream = null;

		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inDither = false;
			o.inPurgeable = true;
			inputStream = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(inputStream, null, o);
			bitMapCache.put(url, new SoftReference<Bitmap>(bitmap));
			return bitmap;
		} catch (Exception e) {
			return bitmap;
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (Exception ex) {

				}
		}
	}

	/**
	 * A non-200 status returns null, and an exception aborts the request and returns null; the
	 * client is always closed. The decoded image is re-encoded as JPEG at quality 100 into the
	 * cache file, so later getLocalBitmap calls can read it without the network.
	 */
	static Bitmap downloadBitmap(String url, String actName) {
		final AndroidHttpClient client = AndroidHttpClient
				.newInstance("linux");
		final HttpGet getRequest = new HttpGet(url);
		Bitmap bitmap = null;
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				return null;
			}
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				File f = Tools.getFile(actName, url);
				OutputStream os = new FileOutputStream(f);
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inPreferredConfig = Bitmap.Config.RGB_565;
					o.inDither = false;
					o.inInputShareable = true;
					o.inPurgeable = true;
					bitmap = BitmapFactory.decodeStream(inputStream, null, o);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					bitMapCache.put(url, new SoftReference<Bitmap>(bitmap));
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					if (os != null) {
						os.close();
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// Could provide a more explicit error message for IOException or
			// IllegalStateException
			getRequest.abort();
			return null;
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return bitmap;
	}
}
