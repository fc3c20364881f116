package com.valrario.android.news.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valrario.android.news.NewsMagApplication;
import com.valrario.android.news.bean.PhotoToLoad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 异步加载图片类，内部使用线程队列，FILO执行
 * 
 */
public class ImageLoader {

	/**
	 * Tasks sit on a stack, so the loader pops the most recent request first and newer views load
	 * before older ones.
	 */
	private PhotosQueue photosQueue = new PhotosQueue(); // 等待下载队列
	private PhotosLoader photoLoaderThread = new PhotosLoader(); // 加载图片的后台线程
	/**
	 * Keyed by url and shared by all callers and the loader thread, so it is synchronized. Soft
	 * references let the collector free bitmaps, so a hit may return null.
	 */
	public static Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>()); // 图片缓存列表

	private static ImageLoader instance = null;

	private File cacheDir; // 图片的缓存路径

	/**
	 * This is overwritten on every DisplayImage call; queuePhoto hands it to the task, and the
	 * loader thread reads the task's own.
	 */
	private String actName; // 每个图片可能位于不同的Activity，此处用来对每个图片进行区分图片用

	private boolean isApp = false;

	// 获取ImageLoader的实例
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private ImageLoader() {
		// The priority is set before start, which only happens in queuePhoto.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1); // 设置线程的优先级
		// Make background threads low priority. This way it will not affect the
		// UI performance
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			// External storage is used when mounted; otherwise the app's internal cache directory.
			cacheDir = new File(Environment.getExternalStorageDirectory(), "WholeMag");
		} else {
			cacheDir = NewsMagApplication.getInstance().getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 显示图片：缓存中有则直接显示，否则加入下载队列
	 * 
	 * @param actName
	 *            用来区分图片的名称前缀
	 * @param url
	 *            url
	 * @param activity
	 * @param imageView
	 */
	public void DisplayImage(String actName, String url, Activity activity,
			ImageView imageView) {
		// A null or empty url changes nothing, so the view keeps its current image.
		if (url != null && url.length() != 0) {
			this.actName = actName;
			imageView.getTag();
			if (cache.containsKey(url)) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(500);
				Bitmap tempImg = cache.get(url).get();
				if (tempImg != null) {
					// 该id的ImageView显示带倒影的图片
					if (imageView.getId() == 198178) {
						Utils.creatReflectedImage(imageView, tempImg);
					} else {
						imageView.setImageBitmap(tempImg);
					}
				} else {
					// A cleared reference drops the entry, and the image is loaded again.
					cache.remove(url);
					queuePhoto(url, activity, imageView);
				}
			} else {
				queuePhoto(url, activity, imageView);
			}
		}
	}

	// 添加下载图片任务到任务队列
	private void queuePhoto(String url, Activity activity, ImageView imageView) {
		// Earlier pending tasks for this view are dropped, so a reused view does not receive an
		// old url's image.
		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		p.actName = actName;
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			// Push and notify happen under the stack's lock to wake a loader waiting in
			// PhotosLoader.
			photosQueue.photosToLoad.notifyAll();
		}
		// The thread starts lazily. After stopThread it is not NEW, so it is never restarted.
		if (photoLoaderThread.getState() == Thread.State.NEW) {
			photoLoaderThread.start(); // 启动等待中的线程
		}
	}

	/**
	 * A bitmap found on disk is returned uncached. Only copied files enter the cache.
	 */
	private Bitmap getBitmap(PhotoToLoad photoToLoad) {
		File fromFile = Tools.getFile(photoToLoad.actName, photoToLoad.url);
		Bitmap bitmap = decodeFile(fromFile, photoToLoad, photoToLoad.url);
		if (bitmap == null) {
			try {
				OutputStream outStream = new FileOutputStream(fromFile);
				boolean copysuccess = true;
				if (photoToLoad.url.startsWith("http://")) {
					InputStream in = new URL(photoToLoad.url).openStream();
					copysuccess = Utils.CopyStream(in, outStream);
					in.close();
				} else {

					FileInputStream fis = new FileInputStream(new File(
							photoToLoad.url));
					copysuccess = Utils.CopyStream(fis, outStream);
					fis.close();
				}
				outStream.close();
				if (copysuccess) {
					bitmap = decodeFile(fromFile, photoToLoad, photoToLoad.url);
				}
				// A failed copy or decode caches a null reference, which is removed on the next
				// lookup.
				cache.put(photoToLoad.url, new SoftReference<Bitmap>(bitmap));
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return bitmap;
	}

	// decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f, PhotoToLoad photoToLoad, String url) {
		Bitmap bitmap = null;
		InputStream stream = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel, so a 480x800 image takes 768,000 bytes instead of
			// 1,536,000.
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inDither = false;
			o.inPurgeable = true;
			if (photoToLoad.actName.equals("hot_") || photoToLoad.actName.equals("collect_")){
				o.inSampleSize = 3;
			}
			photoToLoad.imageView.getId();

			o.inJustDecodeBounds = false;
			stream = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(stream, null, o);
		} catch (FileNotFoundException e) {
		} finally {
			try {
				stream.close();
			} catch (Exception ex) {
			}
		}
		return bitmap;
	}

	// Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;
		PhotoToLoad toLoad;
		ProgressBar pb;

		public BitmapDisplayer(Bitmap bmp, PhotoToLoad photoToLoad) {
			bitmap = bmp;
			imageView = photoToLoad.imageView;
			toLoad = photoToLoad;
		}

		public void run() {
			if (bitmap != null) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(500);
				imageView.startAnimation(alphaAnimation);
				if (imageView.getId() == 198178) {
					Utils.creatReflectedImage(imageView, bitmap);
				} else {
					imageView.setImageBitmap(bitmap);
				}
			} else {
				if (cache.containsKey(toLoad.url)) {
					cache.remove(toLoad.url);
				}
			}
		}
	}

	class PhotosQueue {
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		// removes pending tasks for this ImageView
		public void Clean(ImageView image) {
			synchronized (photosToLoad) {
				if (photosToLoad.size() > 0) {
					for (int j = 0; j < photosToLoad.size() - 1; ++j) {
						if (photosToLoad.get(j).imageView == image) {
							if (photosToLoad.size() == 0) {
								return;
							}
							photosToLoad.remove(j);
						}
					}
				}
			}
		}
	}

	class PhotosLoader extends Thread {

		public void run() {
			try {
				while (true) {
					// thread waits until there are images in the
					// queue to be retrieved
					// The check and the wait share the lock that queuePhoto pushes and notifies
					// under, so no wake-up is lost between them.
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0) {
							photosQueue.photosToLoad.wait();
						}
					}
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							photoToLoad = photosQueue.photosToLoad.pop(); // 取任务队列中最后一个
						}

						Bitmap bmp = getBitmap(photoToLoad); // 下载图片资源
						String tag = (String) photoToLoad.imageView.getTag();
						// Callers must set the view's tag to the url first, or the result is never
						// shown.
						if (tag != null && tag.equals(photoToLoad.url)) {
							BitmapDisplayer bd = new BitmapDisplayer(bmp,
									photoToLoad);
							// A context that is not an Activity throws here and ends the loader
							// thread.
							((Activity) photoToLoad.imageView.getContext())
									.runOnUiThread(bd);
						}
					}
					// An interrupt during wait ends the loop via InterruptedException. Otherwise
					// the flag is checked after each task.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	public boolean isApp() {
		return isApp;
	}

	public void setApp(boolean isApp) {
		this.isApp = isApp;
	}
}
