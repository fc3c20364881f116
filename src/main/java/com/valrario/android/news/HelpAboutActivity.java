/*
 * Shows either the about-us text or the disclaimer text, chosen by the "HELP_KEY" string in the
 * intent. initBundle stores that string in onCreate and again in onNewIntent. onStart sets the
 * title and content from it each time the screen becomes visible, so the text set in onCreate is
 * replaced there. The back button returns to the help screen through the controller.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;

public class HelpAboutActivity extends Activity {
	private ClientController controller;
	private TextView help_about_content, help_about_title;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.help_about);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		controller = ClientController.getController(this);
		help_about_content = (TextView) findViewById(R.id.help_about_content);
		help_about_title = (TextView) findViewById(R.id.help_about_title);
		help_about_content.setCursorVisible(false);
		initBundle(this.getIntent().getExtras());
		// onStart replaces this text with the text that matches the stored key.
		help_about_content.setText(getResources().getString(R.string.help_about_us_content));
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 接收到Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initBundle(intent.getExtras());
	}
	
	/**
	 * The intent must carry extras, and onStart calls equals on the stored value, so "HELP_KEY"
	 * has to be present.
	 */
	private void initBundle(Bundle extras) {
		value = extras.getString("HELP_KEY");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// "关于我们" is the exact label HelpActivity sends for about-us. Any other value, including
		// HelpActivity's "免责声明", shows the disclaimer.
		if (value.equals("关于我们")) {
			help_about_title.setText(getResources().getString(R.string.help_about_us));
			help_about_content.setText(getResources().getString(R.string.help_about_us_content));
		} else {
			help_about_title.setText(getResources().getString(R.string.help_about_relief));
			help_about_content.setText(getResources().getString(R.string.help_about_relief_content));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.help_about_back:
			controller.Act2Help();
			break;
		}
	}

}
