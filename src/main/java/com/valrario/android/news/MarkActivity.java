/*
 * Shows the saved bookmarks in a pull-to-refresh list and lets the user open or delete each entry.
 * Fetchmark loads the bookmarks in the background into the shared bnewspapers list, then toggles
 * the empty-state text and creates or refreshes BookAdapter, which draws its rows from that same
 * list. Tapping a row builds a Paper from the bookmark and passes it to the client controller,
 * with a flag saying whether the paper's XML file already exists on storage. Long-pressing a row
 * deletes the bookmark through the bookmark controller and removes the row only when the deletion
 * reports success.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.component.MyListView;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.controller.WMController;
import com.valrario.android.news.data.AppData;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.ImageLoader;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class MarkActivity extends Activity{
	private MyListView mark_bookList;
	private TextView mark_book_null;
	private List<WMPaper> bnewspapers;
	private BookAdapter bookAdapter;
	private Context context;
	private ClientController controller;
	private WMController wmController;
	/**
	 * Stays 0 until the first onPause sets it to 1; onStart reloads bookmarks only while it is
	 * still 0.
	 */
	private int mark = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LOG_HELP", "markActivity   onCreate");
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.mark);
		context = this;
		// Sets the shared bookmark-update flag each time this screen is created.
		WholeMagDatas.bookmarkupdate=true;
		controller=ClientController.getController(this);
		wmController = WMController.getController(context);
		mark_bookList = (MyListView) findViewById(R.id.mark_bookList);
		mark_book_null = (TextView) findViewById(R.id.mark_book_null);
		// 下拉刷新页面
		mark_bookList.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh only sleeps for about one second in the background and then ends the
				// refresh animation; it does not reload the bookmarks.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
							}
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
								mark_bookList.onRefreshComplete();
							}
					}.execute((Void[]) null);
				}
			});
		mark_bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				// 点击进入二级页面
				WMPaper wmPaper = bnewspapers.get(arg2-1);
				Paper paper= new Paper(wmPaper.getPaperID(), wmPaper.getPaperName(), wmPaper.getThumbnail(), wmPaper.getPostdate(),
						wmPaper.getPageNumber(), wmPaper.getPosition(),wmPaper.getPreview());
				// The second argument is true only when existsPaper finds the paper's XML file
				// locally.
				if (existsPaper(wmPaper.getPaperID())){
					controller.Act2NewDetail(paper, true, AppData.MARK_ACT_NUM);
				}else{
					controller.Act2NewDetail(paper, false, AppData.MARK_ACT_NUM);
				}
			}
		});
		// 长按删除书签
		mark_bookList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {
				AlertDialog.Builder builder=new AlertDialog.Builder(MarkActivity.this);
						builder.setMessage("是否删除该收藏？");
						builder.setTitle("删除提示");
						builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Uses the same one-off index as the click handler, and deletes by
								// paper id, page number, post date and position together.
								WMPaper wmPaper=bnewspapers.get(arg2-1);
								boolean flag=wmController.deleteBookMark(wmPaper.getPaperID(), wmPaper.getPageNumber(),
										wmPaper.getPostdate(), wmPaper.getPosition());
								// The row is dropped from memory only on success, so the list
								// keeps matching the stored bookmarks.
								if (flag) {
									bnewspapers.remove(arg2-1);
									bookAdapter.notifyDataSetChanged();
								}		
							}
						});
						builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();	
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
			});
		// Registers this screen with the shared ExitApplication instance.
		ExitApplication.getInstance().addActivity(this);
		}
	@Override
	protected void onStart(){
		super.onStart();
		Log.i("LOG_HELP", "markActivity onStart");
		// 只在页面未暂停过时加载书签
		if (mark!=1){
			Fetchmark fetch=new Fetchmark();
			fetch.execute(new String[]{"mark"});}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的收藏");
		MobclickAgent.onResume(this);
		Log.i("LOG_HELP", "markActivity  onResume");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的收藏");
		MobclickAgent.onPause(this);
		Log.i("LOG_HELP", "markActivity  onPause");
		// Pausing blocks every later reload in onStart.
		mark = 1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("LOG_HELP", "markActivity  onStop");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		}
	/**
	 * Builds the path as storage root + id + "/" + id + ".xml", so id "p1" gives root followed by
	 * "p1/p1.xml" with nothing added between root and id.
	 */
	public boolean existsPaper(String paperID){
		boolean isLocal =false;
		String localPath = Tools.getSDPath();
		File wenjianjia = new File(localPath+paperID+"/"+paperID+".xml");
		if (wenjianjia.exists()){
			isLocal = true;
			}
		return isLocal;
	}
		/**
		 * Handles the back control in the layout and goes to the main screen, as the back key also
		 * does.
		 */
		public void myClickHandler(View target) {
			switch (target.getId()) {
				case R.id.mark_back:
					controller.Act2Main();
					break;
			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					controller.Act2Main();
					break;
			}
			// After navigating to the main screen, the key still goes to the default handling.
			return super.onKeyDown(keyCode, event);
		}
		
	/**
	 * Has no data of its own: the count and items come straight from bnewspapers, so the list must
	 * be loaded before the adapter is attached.
	 */
	class BookAdapter extends BaseAdapter {
		@Override
		public int getCount() {	
			return bnewspapers.size();
		}
		@Override
		public Object getItem(int position) {
			return bnewspapers.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WMPaper newspaper=bnewspapers.get(position);
			Log.e("newspaper", "newspaper)---"+newspaper.getThumbnail());
			 // A new row view is inflated only when none is recycled; its child views are cached
			 // in a ViewHolder kept as the view's tag.
			 if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.mark_item, null);
				ViewHolder holder = new ViewHolder();
				holder.newsTitle = (TextView) convertView.findViewById(R.id.mark_item_title);
				holder.newsPaper= (TextView) convertView.findViewById(R.id.mark_item_paper);
				holder.bg=(ImageView) convertView.findViewById(R.id.mark_item_bg);
				holder.image= (ImageView) convertView.findViewById(R.id.mark_item_iv);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
				}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (newspaper.getNewsTitle()==null){
				holder.newsTitle.setText("无标题");
			}else{
				holder.newsTitle.setText(newspaper.getNewsTitle());
			}
			holder.newsPaper.setText(newspaper.getPaperName()+"\t"+newspaper.getPostdate());
			String thumbnail=newspaper.getThumbnail();
			// The local file name is the last path segment of the thumbnail, for example
			// "a/b/c.jpg" gives "c.jpg".
			String pic=thumbnail.split("/")[thumbnail.split("/").length-1];
			Bitmap bm = Utils.getLocalBitmap(newspaper.getPaperID(), pic);
			// The image size is scaled from a 78 by 52 base through WholeMagDatas' width and
			// height rates.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WholeMagDatas.
					getWidthRate(78),WholeMagDatas.getHeightRate(52));
			// The loading placeholder is set before any bitmap, so a recycled row never keeps the
			// previous row's image.
			holder.image.setImageResource(R.drawable.loading);
			holder.image.setLayoutParams(params);
			if (bm != null)
				holder.image.setImageBitmap(bm);
			// 本地无缩略图时从网络加载
			if (bm == null && Utils.CheckNetwork(context)) {
				if (!TextUtils.isEmpty(newspaper.getThumbnail())) {
					Log.e("position", "position---"+position);
					// Tags the view with the thumbnail URL before handing it to ImageLoader with
					// the "collect_" prefix.
					holder.image.setTag(newspaper.getThumbnail());
					ImageLoader.getInstance(context).DisplayImage("collect_", newspaper.getThumbnail(), MarkActivity.this, holder.image);
				}
			}
			return convertView;
		}
			private class ViewHolder {
				 private TextView newsTitle;
				 private TextView newsPaper;
				 private ImageView bg;
				 private ImageView image;
		    }
	}
	/**
	 * Loads the bookmarks off the UI thread and updates the views once the load finishes.
	 */
	private class Fetchmark extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) {
			publishProgress(100);
			// Replaces the whole list reference that both the adapter and the click handlers read.
			bnewspapers = wmController.getBookMark();
			for (int i=0;i<bnewspapers.size();i++){
				Log.e("bnewspapers", "bnewspapers--"+bnewspapers.get(i).getThumbnail());
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Treats both a null list and an empty list as having no bookmarks, and shows the
			// empty text in place of the list.
			if (bnewspapers == null || bnewspapers.size() == 0){
				mark_book_null.setVisibility(View.VISIBLE);
				mark_bookList.setVisibility(View.GONE);
			}else {
				mark_book_null.setVisibility(View.GONE);
				mark_bookList.setVisibility(View.VISIBLE);	
			}
			// The first load creates and attaches the adapter; later loads only notify it of
			// changes.
			if (bookAdapter == null){		// 第一次执行页面
				bookAdapter = new BookAdapter();
				mark_bookList.setAdapter(bookAdapter);
			}else{
				bookAdapter.notifyDataSetChanged();
			}
		}
	}
}
