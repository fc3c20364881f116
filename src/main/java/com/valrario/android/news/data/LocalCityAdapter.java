/*
 * Adapts a String array to a list view, one row per element, each row showing its string in the
 * TextView from help_set_city_item. Rows are recycled: a new row is inflated only when no old view
 * is passed in. The TextView lookup for that row is cached in a ViewHolder stored as the view's
 * tag.
 */
package com.valrario.android.news.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrario.android.news.R;

public class LocalCityAdapter extends BaseAdapter {
	
	class ViewHolder {
		TextView localCity;
	}

	private LayoutInflater inflater;
	private String[] localCityDate;

	public LocalCityAdapter(Context context, String[] date) {
		inflater = LayoutInflater.from(context);
		localCityDate = date;
	}

	@Override
	public int getCount() {
		// A null array throws here, and an empty one gives an empty list.
		return localCityDate.length;
	}

	@Override
	public Object getItem(int position) {
		return localCityDate[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.help_set_city_item, null);
			holder = new ViewHolder();
			holder.localCity = (TextView) convertView
					.findViewById(R.id.help_set_city_item_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.localCity.setText(localCityDate[position]);
		return convertView;
	}

}
