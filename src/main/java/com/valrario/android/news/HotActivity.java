/*
 * Shows a paged list of hot news for one news type and one city, read from the saved settings.
 * FetchNews loads page 1 and replaces the list; later pages are fetched on worker threads, either
 * from the footer click or from scrolling to the end, and come back to the UI thread through
 * handler, which appends them. The fields loadPage, totalPage and hot_news are shared by these
 * paths. A floating overlay button is added to the window manager in onResume and removed in
 * onPause. Tapping it opens a popup list of cities; picking one saves it and fetches again.
 */
package com.valrario.android.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.WMCity;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.cache.ImageLoaders;
import com.valrario.android.news.component.MyListView;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.data.AppData;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.form.WMPaperForm;
import com.valrario.android.news.tools.ImageLoader;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HotActivity extends Activity {
	/**
	 * loadPage is the last page requested and is reset to 1 by FetchNews. totalPage is the page
	 * count reported with page 1. cityID is overwritten from the saved setting before each fetch
	 * in onStart.
	 */
	private int typeID = 1, cityID = 1024 * 1024, loadPage = 1, totalPage = 0;
	private ClientController controller;
	private TextView hot_net, news_type, hot_content_null;
	private ProgressBar hot_pb, hot_load_more_pb;
	private LinearLayout hot_load_more_layout;
	private TextView hot_load_more_tv;
	private SharedPreferences wm_setting;
	/**
	 * List the adapter reads on every call. FetchNews replaces it with page 1, and handler appends
	 * later pages to it.
	 */
	private List<WMPaper> hot_news;
	/**
	 * hotForm is written on the FetchNews background thread and read in onPostExecute.
	 * temp_hot_form holds the most recent extra page.
	 */
	private WMPaperForm hotForm, temp_hot_form;
	private Context context;
	private HotAdapter adapter;
	private MyListView hot_listview;
	private ImageLoaders mImageLoader;
	/**
	 * 0 means the next onStart fetches. onPause sets it to 1, and onNewIntent sets it back to 0.
	 */
	private int hotAct = 0;
	private String typeName = null;

	// floatView
	private CityAdaper cityAdaper;
	private ImageView leftMenu;
	private PopupWindow popupWindow;
	private int deltaY;
	private WindowManager wm = null;
	private ListView leftMenuList;
	private WindowManager.LayoutParams wmParams = null;
	/**
	 * Set to true by dispatchTouchEvent once the finger moves upward during a gesture.
	 */
	private boolean markLoading = false;
	private int mMotionY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.hot);

		context = this;
		mImageLoader = new ImageLoaders(context);
		controller = ClientController.getController(this);
		hot_pb = (ProgressBar) findViewById(R.id.hot_pb);

		View view = LayoutInflater.from(context).inflate(
				R.layout.hot_load_more, null);
		hot_load_more_layout = (LinearLayout) view
				.findViewById(R.id.hot_load_more_layout);
		hot_load_more_tv = (TextView) view.findViewById(R.id.hot_load_more_tv);
		hot_load_more_pb = (ProgressBar) view
				.findViewById(R.id.hot_load_more_pb);
		hot_listview = (MyListView) findViewById(R.id.hot_listview);
		// The footer holds the load-more progress bar and label, so it scrolls in as the last row
		// of the list.
		hot_listview.addFooterView(hot_load_more_layout);

		hot_net = (TextView) findViewById(R.id.hot_net);
		news_type = (TextView) findViewById(R.id.news_type);
		leftMenu = new ImageView(this);
		hot_content_null = (TextView) findViewById(R.id.hot_content_null);
		wm_setting = getSharedPreferences("wm_setting", Context.MODE_PRIVATE);
		hot_load_more_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.CheckNetwork(context)) {
					Tools.showToast(context, "请确认网络已经打开！");
				} else {
					hot_load_more_pb.setVisibility(View.VISIBLE);
					hot_load_more_tv.setText("加载中……");
					// The network fetch runs off the UI thread; only the Message touches the
					// views, once handler receives it.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Post-increment: the old loadPage is compared, then the next page is
							// fetched. With loadPage 1 and totalPage 3, 1 <= 3 passes and page 2
							// is requested. loadPage is raised even when the check fails, and then
							// no message is sent. Loads run one at a time, and each message
							// carries its own page number and form.
							synchronized (HotActivity.this) {
								if ((loadPage++) <= totalPage) {
									Message msg = handler.obtainMessage(0, loadPage, 0,
											WholeMagDatas.setHotForm(cityID, typeID, loadPage));
									msg.sendToTarget();
								}
							}
						}

					}).start();
				}
			}
		});

		// Scrolling to the last row starts the same page load as a footer click.
		hot_listview.setOnScrollListener(mScrollListener);

		hot_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one above the index into hot_news: position 1 opens
				// hot_news[0], and the check lets through positions up to hot_news.size().
				if (position < (hot_news.size() + 1)) {
					leftMenu.setVisibility(View.GONE);
					WMPaper np = hot_news.get(position - 1);
					Paper paper = new Paper(np.getPaperID(),
							np.getPaperName(), np.getThumbnail(),
							np.getPostdate(), np.getPageNumber().intValue(),
							np.getPosition(), np.getPreview());
					controller.Act2NewDetail(paper, false, np.getNewsTitle(), AppData.HOT_ACT_NUM);
				}
			}
		});
		// Sets typeID and typeName before onStart, which uses them for the first fetch.
		initExtras(getIntent());
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Records where each gesture starts so a later move can be measured. The event is always
		// passed on, so list and click handling are not changed.
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMotionY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			deltaY = y - mMotionY;
			if (deltaY < 0)
				markLoading = true;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initExtras(intent);
		// The news type may have changed: the next onStart fetches again.
		hotAct = 0;
	}

	private void initExtras(Intent intent) {
		if (intent != null) {
			// Assumes the intent carries extras; only a null intent is skipped.
			typeID = intent.getExtras().getInt("news_type_id");
			typeName = intent.getExtras().getString("news_type_name");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("WM_LOG_HOT", "onStart");
		// Without a network, only the hint's visibility changes: it shows when nothing has been
		// loaded yet and hides when older content is still listed.
		if (!Utils.CheckNetwork(this)) {
			if ((hot_news == null) || (hot_news.size() == 0))
				hot_net.setVisibility(View.VISIBLE);
			else
				hot_net.setVisibility(View.GONE);

		} else {
			getCityArray();
			initFloatView();
			createLeftFloatView();
			leftMenu.setVisibility(View.VISIBLE);
			// Fetches on the first start, after a new intent, or when the saved city differs from
			// cityID. For example, a city saved while paused, such as 5 where cityID is 3, causes
			// a reload on return.
			if ((hotAct != 1) || (cityID != wm_setting.getInt("wm_city_id", 1))) {
				cityID = wm_setting.getInt("wm_city_id", 1);
				FetchNews fn = new FetchNews();
				fn.execute("news");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("热点");
		MobclickAgent.onResume(this);
		Log.i("WM_LOG_HOT", "onResume");
		// wm and wmParams come from initFloatView in onStart. Adding here and removing in onPause
		// keeps the button attached only while the activity is in front.
		if (wm != null && leftMenu != null) {
			wm.addView(leftMenu, wmParams);
		}
	}

	private String[] cities;
	private List<WMCity> wmCites;
	private WMCity city;

	/**
	 * Loads the city form once on first use. It builds cities in the same order as wmCites, so a
	 * popup position indexes both arrays.
	 */
	private void getCityArray() {
		if (WholeMagDatas.cityForm == null) {
			WholeMagDatas.setCityForm();
		}
		wmCites = WholeMagDatas.cityForm.getWmCities();
		if (wmCites != null) {
			cities = new String[wmCites.size()];
			for (int i = 0; i < wmCites.size(); i++) {
				cities[i] = wmCites.get(i).getCityName();
			}
			for (WMCity city : wmCites) {
				// Picks the city matching the saved id, with 1 as the default id. If none matches,
				// city keeps its previous value.
				if (city.getCityID() == wm_setting.getInt("wm_city_id", 1)) {
					this.city = city;
					break;
				}
			}
		} else {
			Tools.showToast(context, "服务器有问题，请稍候登陆！");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热点");
		MobclickAgent.onPause(this);
		Log.i("FUCK", "--HotActivity---onPause--");
		hotAct = 1;
		if (wm != null && leftMenu != null) {
			wm.removeView(leftMenu);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("WM_LOG_HOT", "onStop");
	}

	private void setImage(ImageView imageView, String uri) {
		ImageLoader.getInstance(context).DisplayImage("hot_", uri, this,
				imageView);
	}

	private void returnBitMap(String url, ImageView imageView) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	// FloatViews
	private void initFloatView() {
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		// TYPE_PHONE puts the button in its own overlay window. NOT_FOCUSABLE with NOT_TOUCH_MODAL
		// lets touches outside it reach the activity.
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.x = 0;
		wmParams.y = 0;
		// The button is an eighth of the device width on each side; a 720 px wide screen gives 90
		// by 90.
		wmParams.width = WholeMagDatas.getDeviceWidth() / 4 / 2;
		wmParams.height = WholeMagDatas.getDeviceWidth() / 4 / 2;
	}

	private void createLeftFloatView() {
		leftMenu.setImageResource(R.drawable.left_active);
		// Partly transparent: 150 out of 255.
		leftMenu.setAlpha(150);
		leftMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getPopupWindow();
				popupWindow.showAtLocation(leftMenu, Gravity.CENTER_VERTICAL, 0,
						0);
			}
		});
		// Anchors the overlay to the middle of the left edge; x and y stay 0, so it sits right at
		// that edge.
		wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	}

	private void getPopupWindow() {
		// The popup is built on the first tap. On later taps this dismisses it, and the caller
		// then shows the same instance again.
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.paper_city_list, null, false);
		int height = WholeMagDatas.getDeviceHeight();

		// A fifth of the device width wide, 10 px shorter than the device height, and focusable,
		// so it takes input while shown.
		popupWindow = new PopupWindow(popupWindow_view,
				WholeMagDatas.getDeviceWidth() / 5, height - 10, true);

		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// Any touch on the popup's root view dismisses it. Returning false leaves the event
		// unconsumed.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		leftMenuList = (ListView) popupWindow_view
				.findViewById(R.id.paper_city_list);
		cityAdaper = new CityAdaper();
		Log.i("WM_LOG_COLLECT", "城市数量：" + (cities != null ? cities.length : 0));
		// CityAdaper reads cities.length, so the adapter is set only once the array exists.
		if (cities != null)
			leftMenuList.setAdapter(cityAdaper);
		leftMenuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes wmCites because cities was built from it in the same order.
				city = wmCites.get(position);
				String cityName = city.getCityName();
				SharedPreferences.Editor editor = wm_setting.edit();
				editor.putString("wm_city_name", cityName);
				editor.putInt("wm_city_id", city.getCityID());
				// commit writes synchronously, so the getInt just below already sees the new id.
				editor.commit();
				cityID = wm_setting.getInt("wm_city_id", 1);
				FetchNews fn = new FetchNews();
				fn.execute("news");
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Chooses the action by the id of the clicked view. Refresh reloads from page 1 and leaves the
	 * current city and type as they are.
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.hot_back:
			controller.Act2Main();
			break;
		case R.id.hot_refresh:
			if (!Utils.CheckNetwork(this))
				Tools.showToast(context, "请确认网络已经打开！");
			else {
				FetchNews fn = new FetchNews();
				fn.execute("news");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the controller to the main screen and is consumed, so the default back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			controller.Act2Main();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the outer hot_news field on every call. After FetchNews swaps in a new list,
	 * notifyDataSetChanged is enough to show it.
	 */
	class HotAdapter extends BaseAdapter {
		private boolean mBusy = false;

		public void setFlagBusy(boolean busy) {
			mBusy = busy;
		}

		@Override
		public int getCount() {
			return hot_news.size();
		}

		@Override
		public Object getItem(int position) {
			return hot_news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			WMPaper newspaper = hot_news.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.hot_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.hot_list_image);
				viewHolder.image.setScaleType(ScaleType.CENTER_CROP);
				viewHolder.newsTitle = (TextView) convertView
						.findViewById(R.id.hot_list_title);
				viewHolder.newspaperName = (TextView) convertView
						.findViewById(R.id.hot_list_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// 网络文件给ListView的item赋值要在getView方法中反复调用，所以必须把赋值的方法放在if的下面
			}
			viewHolder.newsTitle.setText(newspaper.getNewsTitle());// 显示新闻标题
			viewHolder.newspaperName.setText(newspaper.getPaperName()
					+ "\t" + newspaper.getPostdate());
			viewHolder.image.setImageResource(R.drawable.loading);
			mImageLoader.DisplayImage("hot_", newspaper.getThumbnail(),
					viewHolder.image, false);
			return convertView;
		}

		private class ViewHolder {
			private ImageView image;
			private TextView newsTitle;// 新闻的标题
			private TextView newspaperName;// 新闻所属的报纸名称
		}
	}

	/**
	 * Reloads page 1 for the current city and type. Its background step writes hotForm, and
	 * onPostExecute applies it on the UI thread.
	 */
	private class FetchNews extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			hot_pb.setVisibility(View.VISIBLE);
			// The page counter is reset only when a network is present. Without one, the spinner
			// is hidden again straight away.
			if (!Utils.CheckNetwork(context))
				hot_pb.setVisibility(View.GONE);
			else
				loadPage = 1;
		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress(100);
			hotForm = WholeMagDatas.setHotForm(cityID, typeID, 1);
			return null;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String cityName = wm_setting.getString("wm_city_name", "广东");
			news_type.setText(cityName + "\t" + typeName);
			// A null form or an empty first page hides the list and shows the empty text. In that
			// case hot_news and totalPage keep their earlier values.
			if (hotForm == null || hotForm.getNewspapers().size() == 0) {
				hot_content_null.setVisibility(View.VISIBLE);
				hot_listview.setVisibility(View.GONE);
				hot_content_null.setText("内容为空！");
				hot_load_more_tv.setVisibility(View.GONE);
			} else {
				hot_news = hotForm.getNewspapers();
				totalPage = hotForm.getTotalPage();
				if (adapter == null) {
					adapter = new HotAdapter();
					hot_listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				hot_content_null.setVisibility(View.GONE);
				hot_listview.setVisibility(View.VISIBLE);
				// The footer appears only when there is a second page. With totalPage 3 and
				// loadPage 1, the label reads 1/3.
				hot_load_more_layout
						.setVisibility(totalPage >= 2 ? View.VISIBLE
								: View.GONE);
				hot_load_more_tv.setVisibility(totalPage >= 2 ? View.VISIBLE
						: View.GONE);
				hot_load_more_tv.setText("更多（" + loadPage + "/" + totalPage + "）");
				hot_load_more_pb.setVisibility(View.GONE);
			}
			hot_pb.setVisibility(View.GONE);
			// Jumps back to the top so a reload starts at its first item.
			if (hot_listview.getCount() != 0)
				hot_listview.setSelection(0);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Lists the names in cities for the popup. The adapter is attached only after that array is
	 * built.
	 */
	class CityAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return cities.length;
		}

		@Override
		public Object getItem(int position) {
			return cities[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.paper_city_item, null);
				viewHolder = new ViewHolder();
				viewHolder.newsCity = (TextView) convertView
						.findViewById(R.id.paper_city_item_name);
				convertView.setTag(viewHolder);
			}
			// The tag is read after the optional inflate, so new and recycled rows both go through
			// the same holder.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.newsCity.setText(cities[position]);
			return convertView;
		}

		private class ViewHolder {
			private TextView newsCity;
		}
	}

	/**
	 * Runs on the UI thread and receives what the worker threads sent. what 0 is a loaded page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// arg1 is the page the worker thread requested, obj its form.
				temp_hot_form = (WMPaperForm) msg.obj;
				// The worker sends when the old loadPage is still at or below totalPage, so arg1
				// can reach totalPage + 1. With loadPage 3 and totalPage 3, page 4 is requested,
				// arg1 4 exceeds 3, and the footer hides with a toast.
				if (msg.arg1 > totalPage) {
					hot_load_more_layout.setVisibility(View.GONE);
					Tools.showToast(context, "没有更多了！");
				} else {
					hot_load_more_layout.setVisibility(View.VISIBLE);
				}
				if (temp_hot_form != null) {
					// Only reached after totalPage >= arg1 - 1 >= 1. totalPage is set only in the
					// branch of onPostExecute that also sets hot_news and the adapter, so both
					// exist here.
					hot_news.addAll(temp_hot_form.getNewspapers());
					adapter.notifyDataSetChanged();
				} else {
					hot_load_more_layout.setVisibility(View.GONE);
					Tools.showToast(context, "没有更多了！");
				}
				hot_load_more_pb.setVisibility(View.GONE);
				hot_load_more_tv.setText("更多（" + msg.arg1 + "/" + totalPage
						+ "）");
				break;
			}
		}
	};
	/**
	 * Acts only when scrolling stops. A load starts only when the last visible row is the list's
	 * final row, which is the footer.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 当ListView滚动到最后一行时开始加载更多
				if (hot_listview.getLastVisiblePosition() == (hot_listview
						.getCount() - 1)) {
					if (!Utils.CheckNetwork(context)) {
						// Without a network, warns only when there are further pages to load.
						if (totalPage > 1)
							Tools.showToast(context, "网络有问题！请稍后再试");
					} else {
						hot_load_more_pb.setVisibility(View.VISIBLE);
						hot_load_more_tv.setText("加载中……");
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Same page step as the footer click. Both lock on the activity,
								// so two loads never read and bump loadPage at the same time.
								synchronized (HotActivity.this) {
									if ((loadPage++) <= totalPage) {
										Message msg = handler.obtainMessage(0, loadPage, 0,
												WholeMagDatas.setHotForm(cityID, typeID, loadPage));
										msg.sendToTarget();
									}
								}
							}
						}).start();
					}
					break;
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
