/*
 * Shows a list of RecommendApp items, each row with the app's logo and name, and recycles rows
 * through a ViewHolder stored as the view's tag. Each logo is handed to the shared ImageLoader
 * instance together with the activity and the target ImageView. The row text is set directly from
 * getName.
 */
package com.valrario.android.news.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrario.android.news.R;
import com.valrario.android.news.bean.RecommendApp;
import com.valrario.android.news.tools.ImageLoader;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RecommendApp> appInfo;
	private Activity activity;
	private ImageLoader imageLoader;

	public RecommendAdapter(Context context, List<RecommendApp> date,
			Activity act) {
		inflater = LayoutInflater.from(context);
		appInfo = date;
		activity = act;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// The list is held by reference, not copied, so changes the caller makes to it show up
		// here and in getView.
		return appInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.help_recommend_item, null);
			holder = new ViewHolder();
			holder.images = (ImageView) convertView
					.findViewById(R.id.help_recommend_image);
			holder.appName = (TextView) convertView
					.findViewById(R.id.help_recommend_appname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The logo value is set as the ImageView's tag before loading, so a recycled view records
		// which logo it was last asked to show.
		holder.images.setTag(appInfo.get(position).getLogo());
		imageLoader.DisplayImage("HomeRecommend", appInfo.get(position)
				.getLogo(), activity, holder.images);
		holder.appName.setText(appInfo.get(position).getName());

		return convertView;
	}

	class ViewHolder {
		ImageView images;
		TextView appName;
	}
}
