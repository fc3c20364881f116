/*
 * Collects a feedback title, body and optional email, checks them and sends them with
 * WholeMagDatas.sendToServer. The string that call returns is shown in a dialog whose button leads
 * to the main screen. myClickHandler holds the validation order, and showDialog does both the send
 * and the display.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpFeedBackActivity extends Activity {
	private ClientController controller;
	private Context context;
	private EditText help_feedback_title, help_feedback_content,
			help_feedback_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888); // 将帧数度格式设置为PixelFormat类的RGBA_8888常量
		setContentView(R.layout.help_feedback);
		context = this;
		controller = ClientController.getController(this);

		help_feedback_title = (EditText) findViewById(R.id.help_feedback_title);
		help_feedback_content = (EditText) findViewById(R.id.help_feedback_content);
		help_feedback_email = (EditText) findViewById(R.id.help_feedback_email);

		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * This is reached from the click handler, so the send runs on the UI thread before the dialog
	 * appears. The returned text is shown verbatim as the message.
	 */
	private void showDialog(String title, String content, String email) {
		String result = WholeMagDatas.sendToServer(title, content, email);
		new AlertDialog.Builder(HelpFeedBackActivity.this)
				.setTitle(R.string.dialog_title)
				.setMessage(result)
				.setPositiveButton(R.string.help_feedback_back,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								controller.Act2Main();
							}
						}).show();
	}

	/**
	 * 验证邮箱方法
	 */
	public boolean verifyEmail(String email) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * 单击事件
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.help_feedback_back:
			controller.Act2Help();
			break;
		case R.id.help_feedback_submit:
			// The network check comes first, so no field errors show while offline. After it, the
			// first failing check among title, content and email shows a toast and stops.
			if (!Utils.CheckNetwork(this)) {
				Tools.showToast(context, "请确认网络已经打开！");
				return;
			}
			String title = help_feedback_title.getText().toString();
			String content = help_feedback_content.getText().toString();
			String email = help_feedback_email.getText().toString();
			if (TextUtils.isEmpty(title)) {
				Tools.showToast(context, "标题为空！");
				return;
			}
			if (TextUtils.isEmpty(content)) {
				Tools.showToast(context, "内容为空！");
				return;
			}
			// 邮箱可不填，填写时须格式正确
			if (!TextUtils.isEmpty(email) && !verifyEmail(email)) {
				Tools.showToast(context, "邮箱格式错误！");
				return;
			}
			showDialog(title, content, email);
			break;
		}
	}
}
