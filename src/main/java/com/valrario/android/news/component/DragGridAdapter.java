/*
 * Feeds a GridView with square, colored cells built from a list of WMType entries, and lets a drag
 * reorder that list through exchange. getView inflates a new cell for each position, sizes it from
 * the device height, tints it by type id, and passes the type's news image URL to ImageLoader for
 * chosen positions. The image positions are static, so all adapter instances and every caller of
 * their setters share them. The list is held by reference, so a reorder is visible to whoever
 * passed it in.
 */
package com.valrario.android.news.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrario.android.news.R;
import com.valrario.android.news.bean.WMType;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.Configure;
import com.valrario.android.news.tools.ImageLoader;

import java.util.List;

/**
 * DragGridView视图适配器
 * 
 */
public class DragGridAdapter extends BaseAdapter {
	/**
	 * Indexed by typeID - 1 in getView, so type ids must lie in 1..12; any other id throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] colors={R.color.hot,R.color.local,R.color.life,R.color.finance,R.color.fun,R.color.sports,R.color.it,R.color.domestic,R.color.international,R.color.more,R.color.transparent,R.color.transparent};

	//变量数据和图片，用于替换，交换
	private static int firstImagePosition=0;
	/**
	 * These are static, so every adapter instance shares them. The three image positions are the
	 * positions whose cells load a news image; the first set to -1 makes every cell load one.
	 */
	private static int secondImagePosition=3;
	private static int thirdImagePosition=4;
	private Context context;
	private List<WMType> lstDate;
	private GridView listview;
	private ImageView typeLogo;

	/**
	 * Static and reassigned on every getView call, so it points at the text view of the most
	 * recently built cell across all instances.
	 */
	public static TextView item_text;
	private Activity activity;
	private RelativeLayout relate;
	public DragGridAdapter(Context mContext, GridView listview,
			List<WMType> list) {
		this.context = mContext;
		this.lstDate = list;
		this.listview = listview;
	}
	@Override
	public int getCount() {
		return lstDate.size();
	}

	@Override
	public Object getItem(int position) {
		return lstDate.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so after exchange an id follows the slot, not the WMType.
		return position;
	}

	/**
	 * Swaps two items with add/remove pairs: for [A,B,C] and 0→2, add(0,C) then remove(1) gives
	 * [C,B,C], and add(2,A) then remove(3) gives [C,B,A]. Both positions must be valid indexes;
	 * equal positions leave the list unchanged.
	 */
	public void exchange(int startPosition, int endPosition) {
		// While Configure.curentPage is 1, a drop onto position 4 or 5 is refused and the list
		// stays as it was.
		if((Configure.curentPage==1)&&(endPosition==4||endPosition==5))
		{
			Log.i("bookmark", "---exchange---停止切换");
			return;
		}
		Object endObject = getItem(endPosition);
		Object startObject = getItem(startPosition);
		lstDate.add(startPosition, (WMType) endObject);
		lstDate.remove(startPosition + 1);
		lstDate.add(endPosition, (WMType) startObject);
		lstDate.remove(endPosition + 1);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new cell is inflated each time, so no state from a recycled
		// view carries over.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.main_griditem, null);

		item_text = (TextView) convertView.findViewById(R.id.item_text);

		typeLogo = (ImageView) convertView.findViewById(R.id.item_img);
		
		relate=(RelativeLayout) convertView.findViewById(R.id.item_relate);
		typeLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams imageParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		// The square side is 60 percent of the device height split three ways; a 1280-pixel height
		// gives 256-pixel cells.
		LinearLayout.LayoutParams reParam=new LinearLayout.LayoutParams((int) (WholeMagDatas.getDeviceHeight()*0.6/3), (int) (WholeMagDatas.getDeviceHeight()*0.6/3));
		relate.setLayoutParams(reParam);
		LinearLayout item_linear=(LinearLayout) convertView.findViewById(R.id.item_linear);
		// Alpha 150 of 255 leaves the caption strip partly see-through over the color or image.
		item_linear.getBackground().setAlpha(150);
		WMType wmType = lstDate.get(position);
		if (wmType != null) {
			item_text.setText(wmType.getName().toString());
			int typeID=wmType.getId();
			// Hides the two highest ids relative to list size; with 6 items, types 11 and 12 turn
			// invisible but still occupy their slots.
			if(typeID==(lstDate.size()*2-1)||typeID==(lstDate.size()*2))
			{
				relate.setVisibility(View.INVISIBLE);	
			}
			typeLogo.setBackgroundResource(wmType.getTypeLogo());
			relate.setBackgroundResource(colors[typeID-1]);
			
			// Matches the slot index, not the type, so after an exchange whichever type lands in
			// an image slot gets the image.
			if(position==getFirstImagePosition()||position==getSecondImagePosition()||position==getThirdImagePosition())
			{
				if(TextUtils.isEmpty(wmType.getNewsImg()))
				{
					// With no image URL the strip background becomes fully transparent, and the
					// loader below is still called with the empty value.
					item_linear.getBackground().setAlpha(0);
				}else{
					typeLogo.setTag(wmType.getNewsImg());
				}
				Log.i("FUCK***************", "wmType.getNewsImg():"+wmType.getNewsImg());
				ImageLoader.getInstance(context).DisplayImage("home_",
						wmType.getNewsImg(),activity, typeLogo);
				typeLogo.setLayoutParams(imageParam);
			}else if(getFirstImagePosition()==-1)
			{
				// Unlike the branch above, an empty URL does not clear the strip's alpha here.
				typeLogo.setTag(wmType.getNewsImg());
				ImageLoader.getInstance(context).DisplayImage("home_",
						wmType.getNewsImg(),activity, typeLogo);
				typeLogo.setLayoutParams(imageParam);
			}
		}
		return convertView;
	}
	public static int getFirstImagePosition() {
		return firstImagePosition;
	}
	public static void setFirstImagePosition(int firstImagePosition) {
		DragGridAdapter.firstImagePosition = firstImagePosition;
	}
	public static int getSecondImagePosition() {
		return secondImagePosition;
	}
	public static void setSecondImagePosition(int secondImagePosition) {
		DragGridAdapter.secondImagePosition = secondImagePosition;
	}
	public static int getThirdImagePosition() {
		return thirdImagePosition;
	}
	public static void setThirdImagePosition(int thirdImagePosition) {
		DragGridAdapter.thirdImagePosition = thirdImagePosition;
	}
}
