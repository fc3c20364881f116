/*
 * Shows the splash screen while a background thread loads startup data, then opens MainActivity
 * and finishes itself. onCreate records the device type, resets a stored flag, restores the stored
 * network type, sets up analytics, feedback sync and update checks, and starts the loader. The
 * loader posts to handler even when offline, so MainActivity opens either way. Back needs two
 * presses within two seconds to stop DownloadService and exit.
 */
package com.valrario.android.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.service.DownloadService;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity {
	private Context context;
	private Boolean isExit=false;//退出

	/**
	 * Set by the loader to 1 when the loaded typeForm has types and 0 when it has none; left
	 * unchanged when no typeForm was loaded.
	 */
	public static int typeFormMark = 0 ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);//将透明的格式制定，然后其他图片控件按所设定的透明格式进行透明设置
		setContentView(R.layout.welcome);
		context = this;
		WholeMagDatas.setDeviceType(this);
		SharedPreferences settings = getSharedPreferences("wholemag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Written false on every launch, whatever it held before.
		editor.putBoolean("openwholemag", false);//闹钟开关
		editor.commit();

		MobclickAgent.setAutoLocation(false);//不发送地理位置信息
		MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式，这样将不会再自动统计Activity，而需要自己手动统计页面。

		// Restores the stored network type into shared static state, defaulting to 1 when nothing
		// was saved.
		WholeMagDatas.netType = settings.getInt("netType", 1);

		startNormal();

		FeedbackAgent agent = new FeedbackAgent(context);
		agent.sync();

		/* 调试 debug 模式下会输出 log。请在发布应用前去除此代码。 */
		MobclickAgent.setDebugMode( true );
		/* 检测版本更新，如果有更新，会弹出提示框提示用户更新。 */
		UmengUpdateAgent.update(this);
		/* 设置下载监听器 */
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

			@Override
			public void OnDownloadStart() {
				Toast.makeText(context, "download start", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnDownloadUpdate(int progress) {
				Toast.makeText(context, "download progress : "+ progress + "%", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				Toast.makeText(context, "download file path : "+file, Toast.LENGTH_SHORT).show();
			}
		});
		/* 自定义UI Support */
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				// Only statuses 5, 6 and 7 show a toast; any other status is ignored.
				switch (status) {
				case 5:
					Toast.makeText(context, "User chooses update.", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Toast.makeText(context, "User chooses cancel.", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(context, "User chooses ignore.", Toast.LENGTH_SHORT).show();
					break;
				}
			}

		});
	}
	/**
	 * Built on the main thread during construction, so the loader's message starts MainActivity
	 * there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message message) {
			/*启动主界面*/
			Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(i);
			WelcomeActivity.this.finish();
		};
	};

	private void startNormal(){
		Thread t = new Thread() {
			public void run() {
				Log.i("LOG_HOME", "WelcomeActivity-----onStart");
				// When offline, all loading is skipped and typeFormMark keeps its previous value,
				// but the message below is still sent.
				if(Utils.CheckNetwork(context)){

					WholeMagDatas.initStartupDatas(context,getString(R.string.version));//初始化最初的数据
					Utils.getUserLogServlet("getUserLogServlet?uuid="+ WholeMagDatas.getUser(context) +"&version_name=news_Android");
					
					/*推送栏动态判断*/
					if(WholeMagDatas.typeForm != null){
						if(WholeMagDatas.typeForm.getWmtypes() != null ){
							typeFormMark = 1;
						}else{
							typeFormMark = 0;
						}
					}
				}
				// Sent whether or not the network was available, so the splash moves on in both
				// cases.
				Message message = handler.obtainMessage();
				message.sendToTarget();
			}
		};
		t.start();
	}

	/** --------------------------------------------------------------------------------------------------------------*/

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// The first back press sets isExit, shows a hint and schedules a reset after 2000 ms; a
		// second press while isExit is still true stops DownloadService and exits. Presses at 0 s
		// and 1.5 s exit; at 0 s and 3 s the second press only shows the hint again.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			//退出程序
			if(keyCode==KeyEvent.KEYCODE_BACK)
			{
				if(isExit==false)
				{
					isExit=true;
					Tools.showToast(context, "再按一次后退键退出应用程序");
					// A fresh TimerTask is made each time because a task that was already
					// scheduled cannot be scheduled again on a Timer.
					task=null;
					task = new TimerTask() {
						@Override
						public void run() {
							isExit=false;
						}
					};

					tExit.schedule(task,2000);
				}else{
					context.stopService(new Intent (context,DownloadService.class));
					ExitApplication.getInstance().exit(context);
				}
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}	
	/**
	 * One Timer serves all back presses; the initial task below is replaced in onKeyDown before it
	 * is ever scheduled.
	 */
	Timer tExit=new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit=false;
		}
	};

}
