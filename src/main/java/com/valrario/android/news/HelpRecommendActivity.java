/*
 * Lists recommended apps in two grids, built from WholeMagDatas.recommendForm: the first eight
 * apps go in one grid and the rest in the other. Tapping an item opens that app's URL with
 * ACTION_VIEW. ImageLoader's app flag is set to true in onCreate and back to false when leaving by
 * the back button or the back key. With a network, onStart rebuilds both lists and adapters on
 * every start. Offline, it leaves the grids as they are and only toggles the empty placeholder.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.valrario.android.news.bean.RecommendApp;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.data.RecommendAdapter;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.ImageLoader;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HelpRecommendActivity extends Activity {
	private ClientController controller;
	private RelativeLayout help_recommend_appInfo, help_recommend_moreInfo,
			help_recommend_null;
	private GridView help_recommend_app, help_recommend_hotApp;
	private List<RecommendApp> allAppInfo, appInfo, appMoreInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.help_recommend);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		controller = ClientController.getController(this);

		help_recommend_appInfo = (RelativeLayout) findViewById(R.id.help_recommend_appInfo);
		help_recommend_moreInfo = (RelativeLayout) findViewById(R.id.help_recommend_moreInfo);
		help_recommend_app = (GridView) findViewById(R.id.help_recommend_app);
		help_recommend_null = (RelativeLayout) findViewById(R.id.help_recommend_null);
		help_recommend_hotApp = (GridView) findViewById(R.id.help_recommend_moreApp);

		// The position indexes appInfo, the same list that backs this grid's adapter. Because the
		// listener reads the field at tap time, it stays in step when onStart rebuilds the list.
		help_recommend_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(appInfo.get(position).getUrl());
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		// Same as above, but for the second grid and appMoreInfo.
		help_recommend_hotApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(appMoreInfo.get(position).getUrl());
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		// The flag stays true while this screen is in use; both exit paths below reset it.
		ImageLoader.getInstance(this).setApp(true);
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Offline, allAppInfo holds only what an earlier online onStart of this instance loaded.
		// If nothing was loaded, the placeholder is shown and the grids are not touched.
		if (!Utils.CheckNetwork(this)) {
			if (allAppInfo == null || allAppInfo.size() == 0) {
				help_recommend_null.setVisibility(View.VISIBLE);
			} else {
				help_recommend_null.setVisibility(View.GONE);
			}
		} else {
			// A null form leaves allAppInfo at any earlier value rather than clearing it.
			if (WholeMagDatas.recommendForm != null) {
				allAppInfo = WholeMagDatas.recommendForm.getRecommendApp();
			}
			appInfo = new ArrayList<RecommendApp>();
			appMoreInfo = new ArrayList<RecommendApp>();
			if (allAppInfo != null) {
				// 前8个为推荐应用，其余为更多应用
				for (int i = 0; i < 8 && i < allAppInfo.size(); i++) {
					appInfo.add(allAppInfo.get(i));
				}
				for (int i = 8; i < allAppInfo.size(); i++) {
					appMoreInfo.add(allAppInfo.get(i));
				}
				help_recommend_null.setVisibility(View.GONE);
				help_recommend_appInfo.setVisibility(View.VISIBLE);
				help_recommend_moreInfo.setVisibility(View.VISIBLE);
			} else {
				help_recommend_null.setVisibility(View.VISIBLE);
				help_recommend_appInfo.setVisibility(View.GONE);
				help_recommend_moreInfo.setVisibility(View.GONE);
			}
			RecommendAdapter recommendAdapter = new RecommendAdapter(
					HelpRecommendActivity.this, appInfo,
					HelpRecommendActivity.this);
			help_recommend_app.setAdapter(recommendAdapter);
			RecommendAdapter recommendHotAdapter = new RecommendAdapter(
					HelpRecommendActivity.this, appMoreInfo,
					HelpRecommendActivity.this);
			help_recommend_hotApp.setAdapter(recommendHotAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.help_recommend_back:
			// Leaves through the controller and then clears the ImageLoader flag set in onCreate.
			controller.Act2Main();
			ImageLoader.getInstance(this).setApp(false);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			controller.Act2Main();
			ImageLoader.getInstance(this).setApp(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
