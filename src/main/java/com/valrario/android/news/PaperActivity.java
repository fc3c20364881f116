/*
 * Shows a three-page newspaper screen (subscribed papers, a searchable catalogue for one city, and
 * downloaded papers) that the user switches between with tabs over a ViewFlipper. Three static
 * flags in WholeMagDatas mark which lists are stale; FetchPaper reloads only those lists in the
 * background, swaps the results into the fields that the adapters read, and clears the flags on
 * the main thread. The search page fills from a Handler: message 1 replaces the list after a
 * search, and message 0 appends the next page after a "more" tap. A floating window button, added
 * in onResume and removed in onPause, opens a city list; picking a city marks the search list
 * stale and starts a reload.
 */
package com.valrario.android.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.UpdateElement;
import com.valrario.android.news.bean.WMCity;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.controller.WMController;
import com.valrario.android.news.data.AppData;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.form.WMPaperForm;
import com.valrario.android.news.tools.ImageDownloader;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读报界面即EPaper界面
 * 
 */
@SuppressLint("HandlerLeak")
public class PaperActivity extends Activity {
	/** 城市名称列表 */
	private String[] cities;
	/**
	 * The city whose papers the search page shows. It stays null until getCurrentCity finds a
	 * match, and the search button, the load-more path and FetchPaper all need it.
	 */
	private WMCity currentCity;
	/**
	 * Lists the names in cities, whose order follows wmCites, so a row position in the city list
	 * is also an index into wmCites.
	 */
	private CityAdaper cityAdaper;

	/** 已订阅版 */
	private List<WMPaper> onewspapers;
	/** 下载版 */
	private DownLoadAdapter downLoadAdapter;
	/**
	 * Finished downloads whose files were found on the card. FetchPaper replaces it, and deleting
	 * a row removes the element from it directly.
	 */
	private List<UpdateElement> dnewspapers;
	/**
	 * Draws onewspapers. Its last entry is always the add tile, not a real paper.
	 */
	private OrderAdapter orderAdapter;
	/** 搜索版数据 */
	private List<WMPaper> searchPapers;
	/**
	 * Created on the first non-empty result. It reads the searchPapers field on every call, so
	 * assigning a new list and calling notifyDataSetChanged is enough to show it.
	 */
	private PaperAdapter paperAdapter;
	/**
	 * Every paper on every catalogue page of the current city, gathered by FetchPaper so that a
	 * non-empty query can be filtered locally with no network call.
	 */
	private List<WMPaper> all;

	private ViewFlipper flipper;
	private LinearLayout paper_order_layout;
	private LinearLayout paper_down_layout;
	private LinearLayout paper_search_layout;
	private ImageView paper_back;
	private Context context;
	private EditText paper_search_edit;
	private TextView paper_order_net;
	private TextView paper_down_null;
	private TextView paper_search_null;
	private TextView paper_search_net;
	private TextView paper_order_text;
	private TextView paper_down_text;
	private TextView paper_search_text;
	private ClientController controller;
	private WMController wmController;
	private SharedPreferences wm_setting;
	private ProgressBar paper_pb;

	private PopupWindow popupWindow;
	private View contentView;
	private ListView leftMenuList;
	private Button paper_search_submit;

	private WindowManager.LayoutParams wmParams;
	private ImageView leftMenu;
	/**
	 * The displayed flipper child, which is also the tab's tag: 0 subscribed, 1 search, 2
	 * downloads. resetTitleImage styles the tabs from it.
	 */
	private int pageposition = 0;
	private GridView paper_order_list;
	private GridView paper_down_list;
	private ListView paper_search_list;

	private LinearLayout hot_load_more_layout;
	private TextView hot_load_more_tv;
	private ProgressBar hot_load_more_pb;
	/**
	 * This is the next search page that "more" will request. Page 1 comes from FetchPaper or the
	 * search button, so this starts at 2 and both reset it to 2.
	 */
	private int loadPage = 2;
	/**
	 * Number of catalogue pages the server reports for the current city. It is compared with
	 * loadPage to decide whether the "more" footer stays visible.
	 */
	private int totalPage;

	private WindowManager wm;
	private List<WMCity> wmCites;
	/**
	 * The page fetched by the load-more thread. The handler's case 0 appends it after the thread
	 * posts message 0.
	 */
	private WMPaperForm hotnews = null;

	/**
	 * Applies search-page results on the main thread. Worker threads only compute data and post a
	 * message, because views may be changed only here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (hotnews != null) {
					searchPapers.addAll(hotnews.getNewspapers());
					paperAdapter.notifyDataSetChanged();
				}
				// Example with totalPage 3: the first tap fetches page 2 and leaves loadPage at 3,
				// so 3 > 3 is false and the footer stays. The second tap fetches page 3 and leaves
				// loadPage at 4, so the footer hides and the "no more" toast shows.
				if (loadPage > totalPage) {
					hot_load_more_layout.setVisibility(View.GONE);
					Tools.showToast(context, "没有更多了！");
				} else {
					hot_load_more_layout.setVisibility(View.VISIBLE);
				}
				hot_load_more_pb.setVisibility(View.GONE);
				hot_load_more_tv.setText("更多");
				break;
			case 1:
				// The search's list is swapped in here, on the main thread, with its notice.
				searchPapers = (List<WMPaper>) msg.obj;
				// An empty result shows the empty notice but keeps the adapter, so an earlier list
				// is redrawn as empty rather than left on screen.
				if (searchPapers.size() == 0) {
					paper_search_null.setVisibility(View.VISIBLE);
					if (paperAdapter != null)
						paperAdapter.notifyDataSetChanged();
				} else {
					// With a single page there is nothing for the footer to load, so it is hidden.
					if (totalPage < 2) {
						hot_load_more_layout.setVisibility(View.GONE);
					} else {
						hot_load_more_layout.setVisibility(View.VISIBLE);
						hot_load_more_tv.setVisibility(View.VISIBLE);
						hot_load_more_tv.setText("更多");
						hot_load_more_pb.setVisibility(View.GONE);
					}
					paper_search_null.setVisibility(View.GONE);
					if (paperAdapter == null) {
						paperAdapter = new PaperAdapter();
						paper_search_list.setAdapter(paperAdapter);
					} else
						paperAdapter.notifyDataSetChanged();
				}
				// Scrolls back to the top so a new result set is not shown at the old scroll
				// offset.
				if (paper_search_list.getCount() != 0)
					paper_search_list.setSelection(0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LOG_HOME", "paperActivity   onCreate");
		// The 32-bit window format keeps thumbnails and the translucent floating button from being
		// dithered.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.paper);
		// All three stale flags are set so that the first FetchPaper run loads the subscribed,
		// downloaded and search lists together.
		WholeMagDatas.downloadupdate = true;
		WholeMagDatas.orderupdate = true;
		WholeMagDatas.cityupdate = true;
		context = PaperActivity.this;
		controller = ClientController.getController(this);
		wmController = WMController.getController(context);
		paper_pb = (ProgressBar) findViewById(R.id.paper_pb);

		paper_search_edit = (EditText) findViewById(R.id.paper_search_edit);
		paper_search_submit = (Button) findViewById(R.id.paper_search_submit);

		paper_order_list = (GridView) findViewById(R.id.paper_order_list);
		paper_down_list = (GridView) findViewById(R.id.paper_down_list);
		paper_search_list = (ListView) findViewById(R.id.paper_search_list);

		paper_order_layout = (LinearLayout) findViewById(R.id.paper_order_layout);
		paper_down_layout = (LinearLayout) findViewById(R.id.paper_down_layout);
		paper_search_layout = (LinearLayout) findViewById(R.id.paper_search_layout);
		paper_order_net = (TextView) findViewById(R.id.paper_order_net);
		paper_down_null = (TextView) findViewById(R.id.paper_down_null);
		paper_search_null = (TextView) findViewById(R.id.paper_search_null);
		paper_search_net = (TextView) findViewById(R.id.paper_search_net);
		paper_order_text = (TextView) findViewById(R.id.paper_order_text);
		paper_down_text = (TextView) findViewById(R.id.paper_down_text);
		paper_search_text = (TextView) findViewById(R.id.paper_search_text);

		flipper = (ViewFlipper) findViewById(R.id.paper_flipper);
		paper_back = (ImageView) this.findViewById(R.id.paper_back);

		wm_setting = this.getSharedPreferences("wm_setting", MODE_PRIVATE);

		paper_search_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A search needs both a network connection and a selected city, because the
				// empty-query branch fetches from the server with the city ID.
				if (!Utils.CheckNetwork(context)) {
					Tools.showToast(context, "请确认网络已经打开！");
				} else if (currentCity == null) {
					Tools.showToast(context, "请确认数据已加载！");
				} else {
					paper_search_null.setVisibility(View.GONE);
					new Thread(new Runnable() {
						public void run() {
							final String query = paper_search_edit.getText()
									.toString();
							Message msg = handler.obtainMessage(1);
							// A non-empty query is a case-sensitive substring filter over all.
							// totalPage is set to 1 so that case 1 hides the footer. For example,
							// a query matching two of thirty papers yields a two-row list with no
							// "more".
							if (!TextUtils.isEmpty(query)) {
								List<WMPaper> searchPaper = new ArrayList<WMPaper>();
								for (int i = 0; i < all.size(); i++) {
									if (all.get(i).getPaperName()
											.contains(query))
										searchPaper.add(all.get(i));
								}
								totalPage = 1;
								msg.obj = searchPaper;
							} else {
								// 只要去第一页数据
								WholeMagDatas.getCategoriesRecommendForm(1,
										currentCity.getCityID(), 1);
								msg.obj = WholeMagDatas.homeSearchForm
										.getNewspapers();
								totalPage = WholeMagDatas.homeSearchForm
										.getTotalPage();
								loadPage = 2;
							}
							msg.sendToTarget();
						}
					}).start();
				}
			}
		});
		// Tab layout must run before initMorePapers, and both must run before onStart, which may
		// start FetchPaper and touch the footer views.
		initLayouts();
		initMorePapers();
		
		// Registers the activity with ExitApplication so the app-wide exit can reach it.
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("LOG_HOME", "paperActivity onStart");
		// Offline, nothing is fetched. The "no network" notice on the subscribed page shows only
		// when no subscription list is already in memory.
		if (!Utils.CheckNetwork(context)) {
			if (onewspapers != null && onewspapers.size() != 0) {
				paper_order_net.setVisibility(View.GONE);
			} else
				paper_order_net.setVisibility(View.VISIBLE);
		} else if (paper_search_list.getCount() <= 0) {
			// 获取城市列表
			if (cities == null) {
				getCities();
			}
			// If getCities found no cities, the floating menu and the fetch are skipped, because
			// both depend on the city list.
			if (cities == null)
				Tools.showToast(context, "服务器有问题，请稍候登陆！");
			else {
				initFloatView();
				getCurrentCity();
				FetchPaper fetch = new FetchPaper();
				fetch.execute("paper");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("读报"); // 统计页面
		MobclickAgent.onResume(this);
		Log.i("LOG_HOME", "paperActivity onResume");
		// wm and leftMenu exist only after initFloatView has run in onStart. The floating button
		// is added here and removed in onPause, so it is on screen only while this activity is in
		// the foreground.
		if (wm != null && leftMenu != null)
			wm.addView(leftMenu, wmParams);
		resetTitleImage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("读报");
		MobclickAgent.onPause(this);
		Log.i("LOG_HOME", "paperActivity onPause");
		if (wm != null && leftMenu != null)
			wm.removeView(leftMenu);
	}

	/**
	 * 加载更多
	 */
	private void initMorePapers() {
		// The footer comes from its own layout and is attached to the search ListView, so it
		// scrolls in as the row after the last result.
		View view = LayoutInflater.from(context).inflate(
				R.layout.hot_load_more, null);
		hot_load_more_layout = (LinearLayout) view
				.findViewById(R.id.hot_load_more_layout);
		hot_load_more_tv = (TextView) view
				.findViewById(R.id.hot_load_more_tv);
		hot_load_more_pb = (ProgressBar) view
				.findViewById(R.id.hot_load_more_pb);
		// 为listview设置foot
		paper_search_list.addFooterView(hot_load_more_layout);

		// 加载更多
		hot_load_more_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Utils.CheckNetwork(context)) {
					Tools.showToast(context, "请确认网络已经打开！");
				} else {
					hot_load_more_pb.setVisibility(View.VISIBLE);
					hot_load_more_tv.setText("加载中……");
					// Once every page has been loaded the tap only hides the footer, and no
					// request is made.
					if (loadPage > totalPage) {
						hot_load_more_layout.setVisibility(View.GONE);
					} else {
						new Thread(new Runnable() {
							public void run() {
								// loadPage++ passes the current page number and then advances it,
								// so each tap asks for the next unfetched page.
								hotnews = WholeMagDatas.getCategoriesRecommendForm(
										1, currentCity.getCityID(), loadPage++);
								Message msg = handler.obtainMessage(0);
								msg.sendToTarget();
							}
						}).start();
					}
				}
			}
		});
	}

	/**
	 * Splits the width left beside the back button among the three tabs. Example: with a device
	 * width of 720 and a back button measuring 60, each tab is (720 − 60 − 20) / 3 = 213 pixels
	 * wide.
	 */
	private void initLayouts() {
		// 设置三个布局位置
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				(WholeMagDatas.getDeviceWidth()
						- paper_back.getMeasuredWidth() - 20) / 3,
				LayoutParams.WRAP_CONTENT);
		paper_order_layout.setLayoutParams(ll);
		paper_search_layout.setLayoutParams(ll);
		paper_down_layout.setLayoutParams(ll);

		// The tags are the flipper child indexes that the shared click listener reads back as
		// pageposition.
		paper_order_layout.setTag(0);
		paper_search_layout.setTag(1);
		paper_down_layout.setTag(2);

		OnClickListener ocl = new OnClickListener() {
			public void onClick(View v) {
				pageposition = Integer.valueOf(v.getTag().toString());
				flipper.setDisplayedChild(pageposition);
				resetTitleImage();
				// A tab switch reloads only when the subscribed or download list is stale. A city
				// change starts its own reload, so cityupdate is not checked here.
				if (WholeMagDatas.orderupdate
						|| WholeMagDatas.downloadupdate) {
					FetchPaper fetch = new FetchPaper();
					fetch.execute("paper");
				}
			}
		};
		paper_order_layout.setOnClickListener(ocl);
		paper_search_layout.setOnClickListener(ocl);
		paper_down_layout.setOnClickListener(ocl);
	}

	/**
	 * Builds the floating button but does not add it to the window. onResume adds it, and onPause
	 * removes it.
	 */
	private void initFloatView() {
		wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		leftMenu = new ImageView(context);
		leftMenu.setImageResource(R.drawable.left_active);
		// 150 of 255 makes the button partly see-through over the content under it.
		leftMenu.setAlpha(150);
		leftMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(leftMenu, Gravity.CENTER_VERTICAL, 0, 0);
				}
			}
		});
		wmParams = new WindowManager.LayoutParams();
		// A phone-type overlay window that is neither focusable nor modal, so touches outside the
		// button still reach the activity.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.x = 0;
		wmParams.y = 0;
		// The button is a square one eighth of the device width. Example: a width of 720 gives 720
		// / 4 / 2 = 90 pixels per side.
		wmParams.width = WholeMagDatas.getDeviceWidth() / 4 / 2;
		wmParams.height = WholeMagDatas.getDeviceWidth() / 4 / 2;
		wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		initPopuptWindow();
	}

	protected void initPopuptWindow() {
		contentView = getLayoutInflater().inflate(R.layout.paper_city_list,
				null, false);
		leftMenuList = (ListView) contentView
				.findViewById(R.id.paper_city_list);
		if (cities == null) {
			getCities();
		}
		cityAdaper = new CityAdaper();
		leftMenuList.setAdapter(cityAdaper);

		int height = WholeMagDatas.getDeviceHeight();
		// The city panel is one fifth of the device width and 10 pixels shorter than the screen.
		// The true argument makes it focusable, so it receives touches and the back key.
		popupWindow = new PopupWindow(contentView,
				WholeMagDatas.getDeviceWidth() / 5, height - 10, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// Any touch on the panel's background closes it. Returning false lets the touch still
		// reach the list, so row clicks keep working.
		contentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		leftMenuList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				paper_search_edit.setText(null);
				// The row position indexes wmCites directly, which holds because getCities builds
				// cities from wmCites in the same order.
				currentCity = wmCites.get(arg2);
				String cityName = currentCity.getCityName();
				// Saves the chosen city's name and ID, so getCurrentCity finds the same city on
				// the next start.
				Editor editor = wm_setting.edit();
				editor.putString("wm_city_name", cityName);
				editor.putInt("wm_city_id", currentCity.getCityID());
				editor.commit();
				// Marks only the search list stale and clears the query box, so FetchPaper
				// replaces the list with the new city's first page.
				WholeMagDatas.cityupdate = true;
				FetchPaper fetchPaper = new FetchPaper();
				fetchPaper.execute("paper");
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * 底部背景按钮显示
	 */
	private void resetTitleImage() {
		// The selected tab gets the bar background and the other text color. The floating city
		// button is shown only on the search page, the one page the city choice affects.
		switch (pageposition) {
		case 0:
			paper_order_layout.setBackgroundResource(R.drawable.bar_bottom);
			paper_search_layout.setBackgroundResource(R.color.transparent);
			paper_down_layout.setBackgroundResource(R.color.transparent);
			paper_order_text.setTextColor(Color.parseColor("#7d7d7d"));
			paper_search_text.setTextColor(Color.parseColor("#454545"));
			paper_down_text.setTextColor(Color.parseColor("#454545"));
			if (leftMenu != null)
				leftMenu.setVisibility(View.GONE);
			break;
		case 1:
			paper_search_layout.setBackgroundResource(R.drawable.bar_bottom);
			paper_order_layout.setBackgroundResource(R.color.transparent);
			paper_down_layout.setBackgroundResource(R.color.transparent);
			paper_search_text.setTextColor(Color.parseColor("#7d7d7d"));
			paper_order_text.setTextColor(Color.parseColor("#454545"));
			paper_down_text.setTextColor(Color.parseColor("#454545"));
			if (leftMenu != null)
				leftMenu.setVisibility(View.VISIBLE);
			break;
		case 2:
			paper_down_layout.setBackgroundResource(R.drawable.bar_bottom);
			paper_order_layout.setBackgroundResource(R.color.transparent);
			paper_search_layout.setBackgroundResource(R.color.transparent);
			paper_down_text.setTextColor(Color.parseColor("#7d7d7d"));
			paper_search_text.setTextColor(Color.parseColor("#454545"));
			paper_order_text.setTextColor(Color.parseColor("#454545"));
			if (leftMenu != null)
				leftMenu.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the city form once into WholeMagDatas, then copies the city names into cities in the
	 * same order as wmCites. With no cities, it shows the server-error toast and leaves cities
	 * null, and onStart checks for that null.
	 */
	private void getCities() {
		if (WholeMagDatas.cityForm == null)
			WholeMagDatas.setCityForm();
		wmCites = WholeMagDatas.cityForm.getWmCities();
		if (wmCites == null || wmCites.size() == 0)
			Tools.showToast(context, "服务器有问题，请稍候登陆！");
		else {
			cities = new String[wmCites.size()];
			for (int i = 0; i < wmCites.size(); i++) {
				cities[i] = wmCites.get(i).getCityName();
			}
		}
	}

	/**
	 * Picks the city whose ID equals the stored "wm_city_id", or ID 1 when nothing is stored. If
	 * no city matches, currentCity keeps its old value, which is null on the first run.
	 */
	private void getCurrentCity() {
		if (wmCites == null || wmCites.size() == 0)
			getCities();
		for (WMCity wmCity : wmCites) {
			if (wmCity.getCityID() == wm_setting.getInt("wm_city_id", 1)) {
				currentCity = wmCity;
				break;
			}
		}
	}

	/**
	 * 检查是否已订阅
	 * 
	 * @param newspaper
	 * @return
	 */
	private boolean checkOrdered(WMPaper newspaper) {
		if (onewspapers != null) {
			for (int i = 0; i < onewspapers.size() - 1; i++) {
				WMPaper paper = onewspapers.get(i);
				if (paper.getPaperName().equals(newspaper.getPaperName())) {
					Log.i("VVVVVVVVVVV",
							"newspaper.getPaperName():"
									+ newspaper.getPaperName());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * index selects the action: 0 unsubscribes the subscribed paper at position, and 1 deletes the
	 * downloaded paper at position. Nothing changes until the user confirms.
	 */
	protected void showAlertDialog(final int position, final int index,
			String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (index == 0) {
							// 取消用户订阅的报纸
							Utils.setValueToServer("delUserCollectionServlet?paper_id="
									+ onewspapers.get(position).getPaperID()
									+ "&iphone="
									+ WholeMagDatas.getPhone(context));
							// Marks the subscribed list stale so the next FetchPaper reloads it
							// from the server. The local removal updates the grid at once, and the
							// search adapter is redrawn so that paper's subscribe button is
							// enabled again.
							WholeMagDatas.orderupdate = true;
							onewspapers.remove(position);
							orderAdapter.notifyDataSetChanged();
							if (paperAdapter != null)
								paperAdapter.notifyDataSetChanged();
						} else if (index == 1) {
							UpdateElement newspaper = dnewspapers.get(position);
							wmController.delDownloadFile(newspaper
									.getPaper_id());
							dnewspapers.remove(newspaper);
							// Shows the empty notice as soon as the last download is removed.
							if (dnewspapers.size() == 0)
								paper_down_null.setVisibility(View.VISIBLE);
							else
								paper_down_null.setVisibility(View.GONE);
							downLoadAdapter.notifyDataSetChanged();
						}
					}
				});
		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 创建一个alert对话框显示
		builder.create().show();
	}

	class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return onewspapers.size();
		}

		@Override
		public Object getItem(int position) {
			return onewspapers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder stored as the view's tag. Because the same view
		 * can move between the add tile and a paper, every branch sets all of the visibility and
		 * listener state again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.paper_order_item, null);
				holder = new ViewHolder();
				holder.delete = (ImageView) convertView
						.findViewById(R.id.paper_order_item_delete);
				holder.image = (ImageView) convertView
						.findViewById(R.id.paper_order_item_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.paper_order_item_name);
				holder.add = (TextView) convertView
						.findViewById(R.id.paper_order_item_add);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			FrameLayout re = (FrameLayout) convertView
					.findViewById(R.id.paper_order_item);
			// The click listener reads the position back from this tag at click time instead of
			// capturing it.
			re.setTag(position);
			// The last position is the placeholder added by FetchPaper or by a new subscription.
			// It becomes an add tile that jumps to the search page.
			if (position == onewspapers.size() - 1) {
				holder.delete.setVisibility(View.GONE);
				holder.add.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
				re.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pageposition = 1;
						flipper.setDisplayedChild(pageposition);
						resetTitleImage();
					}
				});
				// The add tile loads a fixed image through the same downloader instead of a paper
				// thumbnail.
				ImageDownloader.getInstance().download("collect_", "///",
						holder.image, null);
			} else {
				holder.delete.setVisibility(View.VISIBLE);
				holder.add.setVisibility(View.GONE);
				holder.name.setVisibility(View.VISIBLE);
				final WMPaper newspaper = onewspapers.get(position);
				holder.name.setText(newspaper.getPaperName());
				holder.delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showAlertDialog(position, 0, "确认取消订阅《"
								+ newspaper.getPaperName() + "》？");
					}
				});
				re.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int p = (Integer) v.getTag();
						WMPaper wmPaper = onewspapers.get(p);
						// Opens the reader online with a Paper built from the subscription. The
						// false flag contrasts with the true passed for downloaded copies.
						Paper paper = new Paper(wmPaper.getPaperID(),
								wmPaper.getPaperName(), wmPaper.getThumbnail(),
								wmPaper.getPostdate(), 1,
								wmPaper.getPosition(), wmPaper.getPreview());
						controller.Act2NewsRead(paper, false, AppData.PAPER_ACT_NUM);
					}
				});
				if (newspaper.getThumbnail() != null)
					ImageDownloader.getInstance().download("collect_",
							newspaper.getThumbnail(), holder.image, null);
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView name;
			private ImageView delete;
			private ImageView image;
			private TextView add;
		}
	}

	class PaperAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return searchPapers.size();
		}

		@Override
		public Object getItem(int position) {
			return searchPapers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each bind checks whether the paper is already subscribed, so a recycled row never keeps
		 * the button state of another paper.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final WMPaper newspaper = searchPapers.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.paper_search_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.paper_search_item_image);
				holder.newspaperName = (TextView) convertView
						.findViewById(R.id.paper_search_item_name);
				holder.cityName = (TextView) convertView
						.findViewById(R.id.paper_search_item_city);
				holder.postdate = (TextView) convertView
						.findViewById(R.id.paper_search_item_postdate);
				holder.read = (Button) convertView
						.findViewById(R.id.paper_search_item_read);
				holder.order = (Button) convertView
						.findViewById(R.id.paper_search_item_order);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			boolean orderFlag = checkOrdered(newspaper);
			if (orderFlag) {
				holder.order.setText("已订阅");
				holder.order.setEnabled(false);
			} else {
				holder.order.setText("点击订阅");
				holder.order.setEnabled(true);
			}

			holder.order.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The button text, not a stored flag, tells which state the row is in.
					if ("点击订阅".equals(holder.order.getText().toString())) {
						MobclickAgent.onEvent(context, "onClicOrder");
						holder.order.setEnabled(false);
						// The check is repeated at click time because the subscribed list may have
						// changed since the row was drawn.
						if (checkOrdered(newspaper)) {
							Tools.showToast(context, "已订阅！");
							return;
						}
					} else {
						holder.order.setEnabled(true);
					}

					// 将订阅信息发送到后台。
					Utils.setValueToServer("saveCollectionServlet?paper_id="
							+ newspaper.getPaperID() + "&iphone="
							+ WholeMagDatas.getPhone(context));
					WholeMagDatas.orderupdate = true;
					// Removes the trailing placeholder, appends the paper, then appends a new
					// placeholder, so the add tile stays last in the subscribed grid.
					onewspapers.remove(onewspapers.size() - 1);
					onewspapers.add(newspaper);
					onewspapers.add(new WMPaper());
					orderAdapter.notifyDataSetChanged();
					holder.order.setText("已订阅");
					Tools.showToast(context, newspaper.getPaperName() + "成功订阅！");
				}
			});
			holder.image.setTag(newspaper.getThumbnail());
			holder.newspaperName.setText(newspaper.getPaperName());
			holder.cityName.setText(newspaper.getCityName());
			// Keeps only the text before the first space of the post date, dropping any time part.
			holder.postdate.setText(newspaper.getPostdate().split(" ")[0]);
			holder.read.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "onClicRead");
					Paper paper = new Paper(newspaper.getPaperID(), newspaper
							.getPaperName(), newspaper.getThumbnail(), newspaper
							.getPostdate(), 1, newspaper.getPosition(),
							newspaper.getPreview());
					controller.Act2NewsRead(paper, false, AppData.PAPER_ACT_NUM);
				}
			});
			ImageDownloader.getInstance().download("collect_",
					newspaper.getThumbnail(), holder.image, null);
			return convertView;
		}

		private class ViewHolder {
			private ImageView image;
			private TextView newspaperName;
			private TextView cityName;
			private TextView postdate;
			private Button read;
			private Button order;
		}
	}

	class DownLoadAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dnewspapers.size();
		}

		@Override
		public Object getItem(int position) {
			return dnewspapers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final UpdateElement newspaper = dnewspapers.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.paper_down_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.paper_down_item_image);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.paper_down_item_delete);
				holder.name = (TextView) convertView
						.findViewById(R.id.paper_down_item_name);
				holder.date = (TextView) convertView
						.findViewById(R.id.download_items_date);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.name.setText(newspaper.getPaper_name());
			// As in the search rows, only the text before the first space of the date is shown.
			holder.date.setText(newspaper.getPostdate().split(" ")[0]);
			Bitmap bm = null;
			// The thumbnail is first read from local storage through the cached news form of that
			// paper. The downloader is used only when no local bitmap was found and the network is
			// up.
			if (WholeMagDatas.getNewsForm(newspaper.getPaper_id(), null, 1,
					true) != null) {
				String thumbnal = WholeMagDatas.collectNewsForm.getThumbnail();
				bm = Utils.getLocalBitmap(newspaper.getPaper_id(), thumbnal, bm);
				holder.image.setImageBitmap(bm);
			}
			if (bm == null && Utils.CheckNetwork(context)) {
				// The thumbnail URL is set as the image tag before the download starts.
				holder.image.setTag(newspaper.getThumbnail());
				ImageDownloader.getInstance().download("down_",
						newspaper.getThumbnail(), holder.image, null);
			}
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlertDialog(position, 1, "确定删除下载《"
							+ newspaper.getPaper_name() + "》？");
				}
			});
			holder.image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Before opening, the paper's XML file is checked. If it is missing, the
					// download record is deleted and the row removed instead of opening a reader
					// with no data.
					UpdateElement newspaper = dnewspapers.get(position);
					String paperID = newspaper.getPaper_id();
					if (!existsPaper(paperID)) {
						wmController.delDownloadFile(paperID);
						Tools.showToast(context, "报纸相关文件已丢失！");
						dnewspapers.remove(newspaper);
						downLoadAdapter.notifyDataSetChanged();
					} else {
						// The downloaded copy opens with true, position 0 and an empty preview,
						// because the download record supplies only an ID, name, thumbnail and
						// date.
						Paper paper = new Paper(paperID,
								newspaper.getPaper_name(),
								newspaper.getThumbnail(),
								newspaper.getPostdate(), 1, 0, "");
						controller.Act2NewsRead(paper, true, AppData.PAPER_ACT_NUM);
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private ImageView image;
			private ImageView delete;
			private TextView name;
			private TextView date;
		}
	}

	/** 判断paper相关文件是否存在 */
	public boolean existsPaper(String paperID) {
		// Builds the path from the card root, then the paper ID as both folder and file name. For
		// an ID of 42 it checks "<sd path>42/42.xml". With no card, it shows a toast and returns
		// false.
		boolean flag = false;
		if (!Tools.sdCardExist()) {
			Tools.showToast(context, "请检查sdcard是否装载");
		} else {
			// 得到xml文件的路径
			String sd = Tools.getSDPath();
			File wenjianjia = new File(sd + paperID + "/" + paperID + ".xml");
			if (wenjianjia.exists())
				flag = true;
		}
		return flag;
	}

	/**
	 * Reloads whichever lists are marked stale. doInBackground fetches the data, and onPostExecute
	 * hands it to the lists (on the main thread, with their notice) and clears each flag.
	 */
	private class FetchPaper extends AsyncTask<String, Integer, String> {
		/**
		 * Results of one run, kept in the task until onPostExecute copies them into the activity's
		 * fields. Each stays null when its part was skipped.
		 */
		private List<UpdateElement> downloads;
		private List<WMPaper> orders;
		private List<WMPaper> found;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new run always restarts search paging, because the search list it may install
			// begins at page 1.
			loadPage = 2;
			if (!Utils.CheckNetwork(context))
				Tools.showToast(context, "网络有问题！请稍后再试");
			else
				paper_pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... arg0) {
			publishProgress(100);
			// Rebuilds the download list from the controller's records. Records under 100 percent
			// progress, and finished records whose XML file is gone, are deleted. Only finished
			// records with their file present are kept.
			if (WholeMagDatas.downloadupdate) {
				downloads = wmController.getDownload();
				List<UpdateElement> tpl = new ArrayList<UpdateElement>();
				for (UpdateElement ue : downloads) {
					if (ue.getProgress() >= 100) {
						if (!existsPaper(ue.getPaper_id()))
							wmController.delDownloadFile(ue.getPaper_id());
						else {
							tpl.add(ue);
						}
					} else {
						wmController.delDownloadFile(ue.getPaper_id());
					}
				}
				downloads = tpl;
			}
			// The download list needs neither network nor city, so it is done first. The remaining
			// steps return early here, leaving orders and found null so that onPostExecute keeps
			// the lists already shown.
			if (!Utils.CheckNetwork(context) || currentCity == null) {
				return null;
			}

			// 获得搜索版第一页，页码数，取出全部报纸名称，用于搜索
			WMPaperForm firstPage = WholeMagDatas.getCategoriesRecommendForm(1,
					currentCity.getCityID(), 1);
			// Reads the page count from the shared form that the page-1 call just filled, then
			// fetches pages 2 to totalPage. Example: with 3 pages, all holds pages 1, 2 and 3.
			totalPage = WholeMagDatas.homeSearchForm.getTotalPage();
			all = new ArrayList<WMPaper>();
			all.addAll(WholeMagDatas.homeSearchForm.getNewspapers());
			for (int i = 2; i < totalPage + 1; i++) {
				all.addAll(WholeMagDatas.getCategoriesRecommendForm(1,
						currentCity.getCityID(), i).getNewspapers());
			}
			if (WholeMagDatas.orderupdate) {
				orders = WholeMagDatas.getUserCollectionForm(
						WholeMagDatas.getPhone(context), 1).getNewspapers();
				// The blank paper appended last becomes OrderAdapter's add tile.
				WMPaper paper = new WMPaper();
				orders.add(paper);
			}

			if (WholeMagDatas.cityupdate) {
				// The page loop above left homeSearchForm at the last page: show the first.
				found = firstPage.getNewspapers();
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

		/**
		 * Runs on the main thread. Each stale flag is cleared even if its data could not be
		 * fetched, so the next run reloads a list only once something marks it stale again.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			paper_pb.setVisibility(View.GONE);
			if (WholeMagDatas.orderupdate) {
				WholeMagDatas.orderupdate = false;
				if (orders != null)
					onewspapers = orders;
				boolean orderFlag = true;
				// Offline with no list in memory, the notice is shown and the adapter is not
				// touched.
				if (!Utils.CheckNetwork(context)) {
					if (onewspapers != null && onewspapers.size() != 0) {
						paper_order_net.setVisibility(View.GONE);
						orderFlag = true;
					} else {
						paper_order_net.setVisibility(View.VISIBLE);
						orderFlag = false;
					}
				}
				if (orderFlag) {
					// Returning here also skips the download and search steps below. Their flags
					// stay set for the next run.
					if (onewspapers == null)
						return;
					else {
						if (orderAdapter == null) {
							orderAdapter = new OrderAdapter();
							paper_order_list.setAdapter(orderAdapter);
						} else
							orderAdapter.notifyDataSetChanged();
					}
				}
			}
			if (WholeMagDatas.downloadupdate) {
				WholeMagDatas.downloadupdate = false;
				if (downloads != null)
					dnewspapers = downloads;
				if (downLoadAdapter == null) {
					downLoadAdapter = new DownLoadAdapter();
					paper_down_list.setAdapter(downLoadAdapter);
				} else
					downLoadAdapter.notifyDataSetChanged();
				// Either the empty notice or the grid is shown, never both.
				if (dnewspapers == null || dnewspapers.size() == 0) {
					paper_down_null.setVisibility(View.VISIBLE);
					paper_down_list.setVisibility(View.GONE);
				} else {
					paper_down_null.setVisibility(View.GONE);
					paper_down_list.setVisibility(View.VISIBLE);
				}
			}
			Log.i("VVVVVVVVVVVVVVV", "WholeMagDatas.cityupdate:"
					+ WholeMagDatas.cityupdate);
			if (WholeMagDatas.cityupdate) {
				WholeMagDatas.cityupdate = false;
				if (found != null)
					searchPapers = found;
				boolean cityFlag = true;
				// For an empty result, the notice tells apart no network from no papers found.
				if (searchPapers == null || searchPapers.size() == 0) {
					cityFlag = false;
					if (!Utils.CheckNetwork(context)) {
						paper_search_net.setVisibility(View.VISIBLE);
						paper_search_null.setVisibility(View.GONE);
					} else {
						paper_search_net.setVisibility(View.GONE);
						paper_search_null.setVisibility(View.VISIBLE);
					}
				} else {
					paper_search_net.setVisibility(View.GONE);
					paper_search_null.setVisibility(View.GONE);
				}
				if (cityFlag) {
					// Same footer rule as the handler's case 1: the footer is shown only when
					// there is a second page to load.
					if (totalPage < 2) {
						hot_load_more_layout.setVisibility(View.GONE);
					} else {
						hot_load_more_layout.setVisibility(View.VISIBLE);
						hot_load_more_tv.setVisibility(View.VISIBLE);
						hot_load_more_tv.setText("更多");
						hot_load_more_pb.setVisibility(View.GONE);
					}
					if (paperAdapter == null) {
						paperAdapter = new PaperAdapter();
						paper_search_list.setAdapter(paperAdapter);
					} else
						paperAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Lists the city names in cities, which has the same order as wmCites, so a tapped position
	 * can index wmCites.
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.paper_city_item, null);
				holder = new ViewHolder();
				holder.newsCity = (TextView) convertView
						.findViewById(R.id.paper_city_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.newsCity.setText(cities[position]);
			return convertView;
		}

		private class ViewHolder {
			private TextView newsCity;
		}
	}

	/**
	 * Only the back bar is handled, returning to the main screen. Any other view ID is ignored.
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.paper_back_layout:
			controller.Act2Main();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also returns to the main screen through the controller, and then the event
		// still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			controller.Act2Main();
		}
		return super.onKeyDown(keyCode, event);
	}
}
