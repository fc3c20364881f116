/*
 * Help menu screen that routes each button through ClientController to a sub-screen, logging a
 * Umeng event first for three of them. The about-us and disclaimer entries open the same screen,
 * and the label string passed decides which text it shows. A rating dialog is shown in place. The
 * back key and the back button both return to the main screen.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.data.DialogScore;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends Activity {
	private Context context;
	private ClientController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		context = this;
		controller = ClientController.getController(this);
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 点击事件
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.help_back:
			controller.Act2Main();
			break;
		case R.id.help_set_city:
			MobclickAgent.onEvent(context, "settingCity");
			controller.Act2HelpSetCity();
			break;
		case R.id.help_feed_back:
			MobclickAgent.onEvent(context, "userFeed");
			controller.Act2HelpFeedBack();
			break;
		case R.id.help_about_us:
			MobclickAgent.onEvent(context, "aboutUs");
			// These two labels are compared in HelpAboutActivity.onStart, so they must stay
			// identical on both sides.
			controller.Act2HelpAboutUs("关于我们");
			break;
		case R.id.help_about_relief:
			controller.Act2HelpAboutUs("免责声明");
			break;
		case R.id.help_score:
			// The submit button is looked up in the dialog's window after show().
			final Dialog dialog = new DialogScore(context);
			dialog.show();
			Button submit = (Button) dialog.getWindow().findViewById(
					R.id.dialog_score_submit);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Submit only shows a toast chosen by network state; nothing else is sent
					// here. The dialog is dismissed in both cases.
					if (!Utils.CheckNetwork(context)) {
						Tools.showToast(context, "请确认网络已经打开！");
					} else {
						Tools.showToast(context, "感谢您的评分，我们会不断完善！");
					}
					dialog.dismiss();
				}
			});
			break;
		}

	}

	/**
	 * 友盟页面统计
	 */
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the time the "帮助" page is visible.
		MobclickAgent.onPageStart("帮助");
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟页面统计
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("帮助");
		MobclickAgent.onPause(this);
	}

	/**
	 * 返回键回到主界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			controller.Act2Main();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
