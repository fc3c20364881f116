/*
 * Runs newspaper downloads in the background and reports them through status-bar notifications.
 * Each start intent carrying a "paper_down" extra becomes an UpdateElement and gets a notification
 * whose id is also its index in the notification list. It then starts a DownloadTask thread, which
 * polls its fetch threads once a second and posts the percentage to the main-thread handler. The
 * handler updates the progress bar and, at 100, records the download in the database, unzips the
 * archive and deletes it. A "wm_exit" intent, or a change of network state after a start, cancels
 * all pending downloads and deletes their unfinished files.
 */
package com.valrario.android.news.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.valrario.android.news.R;
import com.valrario.android.news.bean.UpdateElement;
import com.valrario.android.news.bean.WMDownPaper;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.controller.WMController;
import com.valrario.android.news.data.WholeMagConstants;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.FileDownloadThread;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

	/**
	 * Incremented once per accepted download, so ids run 0, 1, 2 and line up with the indexes of
	 * list.
	 */
	private int nextNotificationId = 0;

	private NotificationManager mNM;

	/**
	 * Notifications in creation order; the handler finds one by the notification id carried in
	 * msg.arg1.
	 */
	private List<Notification> list;
	private Context context;
	private WMController wmController;
	private ConditionVariable mCondition;

	/**
	 * Compares against the state recorded at the last start, so any switch of network state
	 * cancels every pending download and stops listening for further changes.
	 */
	private BroadcastReceiver networkBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int currentState = Utils.getNetworkState(context);
			if (currentState != state) {
				// 如果网络状态切换执行
				stopDownThread();
				unRegisterNetworkReceiver();
			}
		}
	};

	/**
	 * Value from Utils.getNetworkState taken at each start; the receiver compares new broadcasts
	 * against it.
	 */
	private int state;

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Log.i("WM_LOG_SERVICE", "Service onCreate.................");
		context = this;
		wmController = WMController.getController(context);
		list = new ArrayList<Notification>();
		threads = new ArrayList<DownloadTask>();
		mCondition = new ConditionVariable(false);
	}

	/**
	 * Acts only while ExitApplication still holds pending download ids, so a call after everything
	 * has finished or been cancelled does nothing. It clears those ids and interrupts each live
	 * DownloadTask, whose catch block then stops its fetch threads. It also removes all
	 * notifications and deletes every download the controller records with progress below 100.
	 */
	protected void stopDownThread() {
		if(ExitApplication.getInstance().getDown().size() > 0){
			ExitApplication.getInstance().removeAllDown();
			Tools.showToast(context, "下载任务已取消！");
			for (Thread thread : threads) {
				if (thread != null && thread.isAlive()) {
					Log.i("WM_LOG_SERVICE", thread.toString());
					thread.interrupt();
				}
			}
			mNM.cancelAll();
			List<UpdateElement> list = wmController.getDownload();
			for (UpdateElement element : list) {
				if(element.getProgress() < 100){
					wmController.delDownloadFile(element.getPaper_id());				
				}
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Any other non-null intent must carry extras, since getExtras() is dereferenced without a
		// null check.
		if(intent != null && intent.getAction()!=null && intent.getAction().equals("wm_exit")){
			stopDownThread();
		}else if(intent != null){
			// The state is recorded before the receiver is registered, so the receiver reacts only
			// to later changes.
			state = Utils.getNetworkState(context);
			registerNetworkReceiver();
			Log.i("WM_LOG_SERVICE", "Service onStart.................");
			if (intent.getExtras().get("paper_down") != null) {
				WMDownPaper downPaper = (WMDownPaper) intent.getExtras().get("paper_down");
				Log.i("WM_LOG_SERVICE", "Service onStart."+ downPaper.toString());
				// The new element starts at progress 0 and not downloading; the server path is
				// prefixed with WMSERVER_BASE_URL4 to form the full download URL.
				UpdateElement update = new UpdateElement(downPaper.getPaper_name(),0, 
						downPaper.getNumber(),downPaper.getRealurl(),WholeMagConstants.WMSERVER_BASE_URL4 + downPaper.getDownloadaddress(), 
						false,downPaper.getThumbnail(),downPaper.getPaper_id(),downPaper.getPostdate());
				// 为每一个正在下载任务添加一个标识
				ExitApplication.getInstance().addDown(downPaper.getPaper_id());
				// The post-increment hands out the current id and reserves the next one.
				initNoti(nextNotificationId++, update);
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i("WM_LOG_SERVICE", "Service onDestroy.................");
		mNM.cancel(nextNotificationId);
		mCondition.open();
	}


	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private final IBinder mBinder = new Binder() {

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}

	};

	/**
	 * Handles one download: it reads the content length, splits it into threadNum byte ranges that
	 * FileDownloadThread instances write into the same file, and reports progress until all of
	 * them finish.
	 */
	public class DownloadTask extends Thread {
		private int threadNum = 5;// 开启的线程数
		private int blockSize;// 每一个线程的下载量
		private int downloadSizeMore;// 多出来的字节数
		private int downloadedSize = 0;// 下载的字节数
		private String urlStr;
		private String fileName;
		private int fileSize = 0;
		private UpdateElement element;
		private int notificationId;

		public DownloadTask(String urlStr, int threadNum, String fileName,
				int notificationId, UpdateElement update) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
			this.notificationId = notificationId;
			this.element = update;
		}

		@Override
		public void run() {
			FileDownloadThread[] fds = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				fileSize = conn.getContentLength();
				Log.i("WM_LOG_SERVICE", "Service fileSize................."
						+ fileSize + "\n" + urlStr);
				/**
				 * 计算每条线程下载的数据长度, 最后一个线程下载的大小为blockSize+downloadSizeMore
				 */
				blockSize = (fileSize / threadNum);// 每一个线程的下载量
				downloadSizeMore = (fileSize % threadNum);// 多出来的字节数（由最后一个线程完成）

				File file = new File(fileName);
				// For example, fileSize 1000 and threadNum 3 give blockSize 333 and
				// downloadSizeMore 1, so the ranges are 0-332, 333-665 and 666-998. With the
				// single thread initData uses, the one range is 0 to fileSize-1.
				for (int i = 0; i < threadNum; i++) {
					// 开启线程下载
					FileDownloadThread fdt = new FileDownloadThread(url, file,
							blockSize * (i), (i + 1) * blockSize - 1);
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;// 标志位下载是否完成
				// 循环判断所有线程是否完成下载
				while (!finished) {
					// Each sum starts from the remainder, so once every thread has fetched its
					// full block the total equals fileSize: 1 + 3×333 = 1000, which gives exactly
					// 100.
					downloadedSize = downloadSizeMore;
					finished = true;// 假定全部线程下载完成
					for (int i = 0; i < fds.length; i++) {
						fds[i].setPaused(false);
						downloadedSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished()) {
							finished = false;// 下载未完成
						}
					}
					// 正在下载的百分比
					int progress = Double.valueOf(
							downloadedSize * 1.0 / fileSize * 100).intValue();
					// The percentage is truncated, so 999 of 1000 bytes gives 99; only a complete
					// download yields 100, which the handler treats as the finish signal.
					Message msg = handler.obtainMessage();
					msg.what = progress;
					msg.obj = element;
					msg.arg1 = notificationId;
					msg.sendToTarget();
					// 每间隔1秒,查看下载进度
					sleep(1000);
				}

			} catch (Exception e) {
				// Reached when stopDownThread interrupts the sleep, or when opening the URL or
				// connection fails.
				e.printStackTrace();
				mNM.cancelAll();
				// The fetching threads end with this one (stopDownThread interrupts only this one).
				for (FileDownloadThread fdt : fds)
					if (fdt != null)
						fdt.interrupt();
			}
		}
	}

	/**
	 * Created on the service's main thread, so notification updates, database writes and unzipping
	 * all run there. msg.what is the percentage, msg.obj the element and arg1 the notification id.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UpdateElement update = (UpdateElement) msg.obj;
			switch (msg.what) {
			case 100:
				Tools.showToast(context, update.getPaper_name() + "下载成功！");
				mNM.cancel(msg.arg1);
				threads.set(msg.arg1, null);
				ExitApplication.getInstance().removeDown(update.getPaper_id());
				update.setProgress(100);
				WholeMagDatas.downloadupdate = true;
				update.setDownloading(false);
				// 更新数据库
				wmController.updateDownload(update.getPaper_name(),
						String.valueOf(update.getProgress()),
						update.getPaper_id(), update.getRealurl(), update
								.getDownloadaddress(), "0",
						update.isDownloading() ? "1" : "0", update
								.getThumbnail(), update.getPostdate());
				// 文件解压
				String realname = update.getRealurl();		
				// For example, realurl "p123.zip" gives the folder "p123" under the SD path. The
				// archive is read from the SD path plus realurl and is deleted afterwards, even
				// when opening it failed.
				if(realname != null&&realname.length()!=0){
					int dotIndex = realname.lastIndexOf(".");	
					String unzipfilename = realname.substring(0,dotIndex);
					String downdir = Tools.getSDPath();
				    
					File wenjianjia = new File(downdir+"/"+unzipfilename);
					if(!wenjianjia.exists()){
						wenjianjia.mkdirs();
					}
					if(wenjianjia.exists()){													  
					   File zipFile = new File(downdir+realname);
					   if(zipFile.exists()){
						   InputStream is;
						   try {
							   is = new FileInputStream(zipFile);
							   Utils.unzip(is, downdir+"/"+unzipfilename);
						   } catch (FileNotFoundException e) {
							   e.printStackTrace();
						   }						   
						   zipFile.delete();
					   }
					}
				}
				break;
			// 101 is ignored.
			case 101:
				break;
			// Any other value is an in-progress percentage; it refreshes the notification's text,
			// its bar and the element's stored progress.
			default:
				Notification mNotification = list.get(msg.arg1);
				mNotification.contentView.setTextViewText(
						R.id.content_view_text1, update.getPaper_name()
								+ "已下载" + msg.what + "%");
				mNotification.contentView.setProgressBar(
						R.id.content_view_progress, 100, msg.what, false);
				if (msg.what < 100) {
					mNM.notify(msg.arg1, mNotification);
				}
				if (update != null) {
					update.setProgress(msg.what);
				}
				break;
			}
		}
	};

	private List<DownloadTask> threads;

	/**
	 * Builds and posts the progress notification for a new download, then starts its transfer.
	 * Auto-cancel lets a tap dismiss the notification, and its content intent wraps an empty
	 * Intent.
	 */
	private void initNoti(int notificationId, UpdateElement update) {
		Notification mNotification = new Notification(notificationId, null,
				System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 消息显示在自动条时图标
		mNotification.icon = R.drawable.logo;
		// 滚动消息提示
		mNotification.tickerText = "下载通知";
		// 消息对应的动作
		mNotification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		// 添加remoteViews
		mNotification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.paper_download_progress);
		// 发送消息的时间
		mNotification.when = System.currentTimeMillis();
		// Appended before notify, so its index equals notificationId for the handler's lookups.
		list.add(mNotification);
		mNM.notify(notificationId, mNotification);
		initData(notificationId, update);

	}

	/**
	 * A download address shorter than 5 characters starts nothing and leaves the notification
	 * already posted. The file name is realurl when that is non-empty; otherwise it is the URL
	 * tail from the last "/", slash included, so ".../x/p.zip" gives "/p.zip", appended to the SD
	 * path.
	 */
	private void initData(int notificationId, UpdateElement update) {
		String url = update.getDownloadaddress();
		String downloadFileName = update.getRealurl();
		if ((url == null) || (url.length() < 5)) {
			return;
		}

		String dowloadDir = Tools.getSDPath(); // SD卡路径
		File file = new File(dowloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		int downloadTN = 1; // 线程数量
		// 获取文件名称
		int fileNameStart = url.lastIndexOf("/");

		String fileName = TextUtils.isEmpty(downloadFileName) ? url
				.substring(fileNameStart) : downloadFileName;
		DownloadTask thread = new DownloadTask(url, downloadTN, dowloadDir + fileName,
				notificationId, update);
		// Kept in threads so that stopDownThread can interrupt it.
		threads.add(thread);
		thread.start();
	}
	
    /**
     * Called on every start; the receiver unregisters itself after the first network change it
     * sees.
     */
    private void registerNetworkReceiver(){
    	IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        
        registerReceiver(networkBroadcast, filter);

    }
	
    private void unRegisterNetworkReceiver(){
    	unregisterReceiver(networkBroadcast);
    }    
}
