/*
 * Shows a version update prompt in a small window sized from the device width, filling its title,
 * texts and two button labels from a VersionUpdate carried by the launching intent. The update
 * button opens that object's update URL and the close button just finishes.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrario.android.news.bean.VersionUpdate;
import com.valrario.android.news.data.WholeMagDatas;

public class VersionDialog extends Activity {
	
	private VersionUpdate versionUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_dialog);
		final Bundle b = this.getIntent().getExtras();
		/*设置布局的大小*/
		RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.version_rela);
		// Width is two thirds and height half of the device width, with integer division: a
		// 1080-wide device gives 1080/3*2 = 720 by 540, and a 1000-wide one gives 333*2 = 666 by
		// 500.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WholeMagDatas.getDeviceWidth()/3*2, WholeMagDatas.getDeviceWidth()/2);
		relativeLayout.setLayoutParams(params);

		// The launching intent may carry a serializable under "versionUpdate".
		versionUpdate = b == null ? null : (VersionUpdate)b.getSerializable("versionUpdate");
		TextView version_title=(TextView) findViewById(R.id.version_title);
		TextView version_news=(TextView) findViewById(R.id.version_news);
		TextView version_des=(TextView) findViewById(R.id.version_des);

		Button update=(Button) findViewById(R.id.version_update);
		Button close=(Button) findViewById(R.id.version_close);

		// Labels are set only when a VersionUpdate arrived; otherwise the layout's own texts
		// remain.
		if(null!= versionUpdate){
			version_title.setText(versionUpdate.getTitle());
			version_news.setText(versionUpdate.getText());
			version_des.setText(versionUpdate.getDesc());
			update.setText(versionUpdate.getButton1());
			close.setText(versionUpdate.getButton2());
		}
		

		close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		update.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// ACTION_VIEW opens the update URL in whatever app handles it. The dialog then closes
				// itself, also when it has no URL.
				if (null != versionUpdate) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(versionUpdate.getUpdateUrl());
					intent.setData(content_url);
					startActivity(intent);
				}
				finish();
			}
		});
		Log.i("save","---VsesionDialog--onCreate--");
	}
	
	/**
	 * Static helper that reads the app_name string resource through the given context and uses no
	 * dialog state.
	 */
	public static String getAppName(Context context){
		return context.getResources().getText(R.string.app_name).toString();//应用名称
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("save","---VsesionDialog--onResume--");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("save","---VsesionDialog--onPause--");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("save","---VsesionDialog--onStop--");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("save","---VsesionDialog--onDestroy--");
	}
}
