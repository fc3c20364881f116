/*
 * Hosts the home screen, which shows news categories as two swipeable pages of draggable grid
 * tiles. onStart decides whether to start a FetchItem task, which loads the category list, adds
 * two blank tiles and splits the result into pages. FetchItem's onPostExecute then rebuilds one
 * DragGridView per page through addGridView. Page position is shared through static Configure
 * fields by the scroll listener, the drag listeners and onPause/onStart. Cache clearing and the
 * back-key exit run through a Handler and a Timer, and a background version check may open
 * VersionDialog.
 */
package com.valrario.android.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valrario.android.news.bean.VersionUpdate;
import com.valrario.android.news.bean.WMType;
import com.valrario.android.news.component.DragGridAdapter;
import com.valrario.android.news.component.DragGridView;
import com.valrario.android.news.component.MyAnimations;
import com.valrario.android.news.component.ScrollLayout;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.data.WholeMagConstants;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.parse.VersionDialogParse;
import com.valrario.android.news.service.DownloadService;
import com.valrario.android.news.tools.Configure;
import com.valrario.android.news.tools.HttpClientConnector;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {
	/**每页多少条数据**/
	private int PAGE_SIZE = 6;
	/**一共多少页**/
	private int PAGE_COUNT = 2;
	/**第1页**/
	private int PAGE_CURRENT = 0;
	/**各栏目的图标**/
	private int[] images = {
			R.drawable.hot,//热点
			R.drawable.local,//本地
			R.drawable.life,//生活
			R.drawable.finance,//金融
			R.drawable.fun,//娱乐
			R.drawable.sports,//体育
			R.drawable.it,//IT科技
			R.drawable.domestic,//国内
			R.drawable.international,//国际
			R.drawable.more
	};
	/**滑动页容器**/
	private ScrollLayout scroll_views;
	/**用于显示第几页的小圆点**/
	public static List<View> dots;
	/**每一页上面的宫格**/
	private ArrayList<DragGridView> gridviews;
	/**宫格布局**/
	private DragGridView gridView;
	/**宫格适配器**/
	private DragGridAdapter dragGridAdapter;
	public static int oldPosition = 0;
	private LinearLayout main_dot; 
	private ProgressDialog progressDialog;
	private Context context;
	private int main_help_width;
	private List<WMType> types;
	private ProgressBar main_pb;
	private SharedPreferences wm_setting = null;
	private int firstCityID = 0;
	private int handerMark = 0;
	private ClientController controller;
	private Boolean isExit = false;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private Boolean isExchanged = false;
	/**
	 * Runs on the main thread and receives dealData results. It always closes the progress dialog
	 * and hides main_pb first. what 1 shows nothing, 2 shows the freed size and 3 shows msg.obj as
	 * text; any other value, including 0, only does the cleanup.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.cancel();
			}
			main_pb.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				break;
			case 2:// 清理缓存完成
				Tools.showToast(context, "已清理缓存：" + msg.obj);
				break;
			case 3: // 提示信息
				Tools.showToast(context, String.valueOf(msg.obj));
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LOG_HOME","MainActivity-----onCreate");
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.main);

		//gridview
		context = this;
		main_pb = (ProgressBar)findViewById(R.id.main_pb);
		controller = ClientController.getController(this);
		main_help_width = (int)(WholeMagDatas.denisity * 40);
		wm_setting = getSharedPreferences("wm_setting", Context.MODE_PRIVATE); 
		main_dot = (LinearLayout)findViewById(R.id.main_dot);
		/**********获取全局唯一的Wake Lock实例，PowerManager**********/ 
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		/**********PARTIAL_WAKE_LOCK 保持CPU运行**********/  
		wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Lock");

		scroll_views = (ScrollLayout) findViewById(R.id.scroll_views);
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		//设置滑动屏监听  
		scroll_views.setPageListener(new ScrollLayout.PageListener() {  
			// Only pages 0 and 1 have dots, so any other page is ignored. oldPosition is the other
			// page: landing on page 1 resets dot 0 to normal and focuses dot 1.
			public void page(int page) {
				if(page<2){
					Configure.curentPage = page;  
					if(page==1){
						oldPosition = 0;
					}else{
						oldPosition = 1;
					}
					//滑完一页后，改变小圆点 
					dots.get(oldPosition).setBackgroundResource(R.drawable.help_dot_normal);  
					dots.get(page).setBackgroundResource(R.drawable.help_dot_focused);  
				}
			}  
		});

		// onStart reads this flag, and onResume sets it back to 0, so it is 1 only during the
		// first onStart after creation.
		handerMark = 1;
		// The city read here is compared with the stored one in each onStart; a difference forces
		// a reload.
		firstCityID = wm_setting.getInt("wm_city_id", 1);// 首次启动的城市ID
		Configure.inits(this);
		MyAnimations.initOffset(context);
		// 检测更新: the request runs off the main thread, the dialog opens on it
		new AsyncTask<Void, Void, VersionUpdate>() {
			@Override
			protected VersionUpdate doInBackground(Void... params) {
				return getVersionInfo(context);
			}

			@Override
			protected void onPostExecute(VersionUpdate versionUpdate) {
				if (versionUpdate != null) {
					if (versionUpdate.getIsUpdate() != null
							&& versionUpdate.getIsUpdate().equals("true")) {
						Intent it = new Intent(MainActivity.this,
								VersionDialog.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle b = new Bundle();
						b.putSerializable("versionUpdate", versionUpdate);
						it.putExtras(b);
						startActivity(it);
					} 
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		ExitApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("LOG_HOME","MainActivity-----onStart");
		/**********获取wake lock**********/  
		this.wakeLock.acquire();
		/**********不使用引用计数，一次release()即释放**********/  
		this.wakeLock.setReferenceCounted(false);
		
		// Restores the page count and current page that onPause saved, so the grid reopens on the
		// page that was showing.
		Configure.countPages = PAGE_COUNT;
		Configure.curentPage = PAGE_CURRENT;

		if (!Utils.CheckNetwork(this)) {
			main_dot.setVisibility(View.GONE);
			Tools.showToast(context, "请确认网络已经打开！");
		} else {
			 // On the first start with typeFormMark 0 no fetch is made, and only a "no data" toast
			 // is shown.
			 if(handerMark == 1&& WelcomeActivity.typeFormMark == 0){
				 main_dot.setVisibility(View.GONE);
				Tools.showToast(context, "暂无数据，请稍后重试！");
			}else{
				int cityID = wm_setting.getInt("wm_city_id", 1);
				if(firstCityID != cityID){
					isExchanged = true;
				}
				// Fetches when the welcome screen flags fresh data, when no type form is loaded
				// yet, or when the saved city changed. The new city is recorded first so the next
				// start does not fetch again.
				if (WelcomeActivity.typeFormMark == 1||WholeMagDatas.typeForm == null||firstCityID != cityID) {
					Log.i("LOG_HOME","handlering.......................");
					firstCityID = cityID;
					FetchItem fn = new FetchItem();
					fn.execute(new String[] { "item" });
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
		Log.i("LOG_HOME","MainActivity-----onResume");
		// Centres the dot strip. The side padding is half of the screen width left after
		// main_help_width and 47dp, and the right padding fills the rest of the width beyond 84dp.
		int paddingDot = (WholeMagDatas.screenWidth - main_help_width - Tools
				.dip2px(context, 47)) / 2;
		int padding = WholeMagDatas.screenWidth - paddingDot
				- Tools.dip2px(context, 84);
		main_dot.setPadding(paddingDot, 20, padding, 20);
		handerMark = 0;	
	}

	/**
	 * Runs a blocking HTTP request, so it is called from doInBackground. It sends the version
	 * string and type=5, and returns null when the response is null or empty.
	 */
	public static VersionUpdate getVersionInfo(Context context) {

		VersionUpdate version = null; 

		String url = WholeMagConstants.WMSERVER_BASE_URL4 + "GetVersionServlet?userVersion="
				+ getVersion(context) + "&type=5";

		String urlstring = HttpClientConnector.getStringByUrl(url);
		if (urlstring != null && urlstring.length() > 0) {
			version = VersionDialogParse.parse(urlstring);
		}

		return version;
	}

	public static String getVersion(Context context) {
		String version_temp = null;
		version_temp = context.getResources().getText(R.string.version)
				.toString();
		Log.i("save", "-----versionStr----" + version_temp);
		return version_temp;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页"); //统计页面
		MobclickAgent.onPause(this);   //统计时长
		/**********WakeLock.release()释放**********/  
		this.wakeLock.release();
		PAGE_COUNT = Configure.countPages;
		PAGE_CURRENT = Configure.curentPage;
		Log.i("LOG_HOME","MainActivity-----onPause");
		// Clearing the welcome flag stops a later onStart from fetching again only because of the
		// welcome screen.
		WelcomeActivity.typeFormMark = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("LOG_HOME","MainActivity-----onDestroy");
	}

	/**
	 * Builds the grid for one page over lists.get(pageIndex) and appends it to gridviews. Pages
	 * must be built in order, because the listeners find a page's grid by its page number in
	 * gridviews.
	 */
	private LinearLayout addGridView(final int pageIndex, final List<List<WMType>> lists) {
		Log.i("LOG_HOME","MainActivity-----addGridView");
		// 一个gridview
		LinearLayout linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.main_gridview, null);
		gridView = (DragGridView) linear.findViewById(R.id.main_gridview);
		if (WholeMagDatas.screenWidth == 0) {
			WholeMagDatas.setDeviceType(this);
		}
		if (main_help_width == 0) {
			main_help_width = (int) (WholeMagDatas.denisity * 40);
		}
		dragGridAdapter = new DragGridAdapter(context, gridView,lists.get(pageIndex));
		gridView.setAdapter(dragGridAdapter);
		gridView.setVerticalSpacing((int)(10 * WholeMagDatas.denisity));
		gridView.setSelector(R.drawable.gridview_item);
		/**拖拽滑动页监听**/
		gridView.setPageListener(new DragGridView.G_PageListener() {
			public void page(int position,int targetPage) {
				// Position 0 means a drag reached a page edge. It scrolls to targetPage and clears
				// Configure.isChangingPage after 800 ms. Position 5 blanks the dragged tile's slot
				// on the current page.
				switch (position) {
				case 0:
					scroll_views.snapToScreen(targetPage);//滑动下一个页面宫格
					new Handler().postDelayed(new Runnable() {  
						@Override
						public void run() {  
							Configure.isChangingPage = false;
						}  
					}, 800);

					break;
				case 5:
					List<WMType> removeObj = lists.get(Configure.curentPage);
					// Inserting at removeItem and removing at removeItem + 1 replaces the tile in
					// place, so the page keeps its size.
					removeObj.add(Configure.removeItem,new WMType());
					removeObj.remove(Configure.removeItem + 1);
					((DragGridAdapter) gridviews.get(Configure.curentPage).getAdapter()).notifyDataSetChanged();

					break;
				default:
					break;
				}
			}
		});
		/**点击监听**/
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
				// Taps at positions 4 and 5 of page 1 are ignored. With ten types those slots hold
				// the two blank tiles: twelve items give page 1 indices 6 to 11.
				if(Configure.curentPage == 1&&(pos==4||pos==5)){
					return;
				}

				controller.Act2Hot(lists.get(Configure.curentPage).get(pos).getId(),
						lists.get(Configure.curentPage).get(pos).getName());	
			}
		});
		/**跨页交换宫格监听**/
		gridView.setOnItemChangeListener(new DragGridView.G_ItemChangeListener() {
			public void change(int firstIndex,int secondIndex,int pagesMoved) {
				//第一屏上的对象
				WMType firstObj = lists.get(Configure.curentPage-pagesMoved).get(firstIndex);
				lists.get(Configure.curentPage-pagesMoved).add(firstIndex, lists.get(Configure.curentPage).get(secondIndex));
				lists.get(Configure.curentPage-pagesMoved).remove(firstIndex +1);
				//第二屏上的对象
				lists.get(Configure.curentPage).add(secondIndex,firstObj);
				lists.get(Configure.curentPage).remove(secondIndex +1);
				
				((DragGridAdapter) gridviews.get(Configure.curentPage-pagesMoved).getAdapter()).notifyDataSetChanged();
				((DragGridAdapter) gridviews.get(Configure.curentPage).getAdapter()).notifyDataSetChanged();
			}
		});

		gridviews.add(gridView);
		return linear;
	}

	//按钮的单击监听事件

	public void myClickHandler(View btn) {
		switch (btn.getId()) {

		case R.id.main_read:// 报纸
			controller.Act2Paper();
			break;

		case R.id.main_collect:// 收藏
			controller.Act2Collect();
			break;

		case R.id.main_search:// 搜搜
			controller.Act2Search();
			break;

		case R.id.main_recommend://推荐
			Intent intentRecommend = new Intent(MainActivity.this,HelpRecommendActivity.class);
			startActivity(intentRecommend);
			break;

		// Refresh rebuilds every page even when the data is unchanged, because FetchItem always
		// replaces the grids.
		case R.id.main_refresh:// 刷新
			if (!Utils.CheckNetwork(this)) {
				Tools.showToast(context, "请确认网络已经打开！");
			} else {
				FetchItem fn = new FetchItem();
				fn.execute(new String[] { "item" });
			}
			break;

		case R.id.main_clean: // 清理缓存
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定清理缓存？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onEvent(context, "cleanCache");
					// The dialog opened here is closed by the handler when dealData posts its
					// result.
					progressDialog = ProgressDialog.show(context, "", "cleaning...");
					dealData(2);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;

		case R.id.main_help: // 关于和帮助
			controller.Act2Help();
			break;

		default:
			break;
		}
	}

	/**
	 * 后台处理数据（清理缓存），结果交给handler
	 */
	private void dealData(final int index) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				if (index == 1) {
					msg.what = 1;
				} else if (index == 2) {
					// 清理缓存
					String obj = null;
					// Without an SD card, a what 3 message with the text is sent. If the temp
					// folder does not exist, what stays 0 and only the dialog closes.
					if (!Tools.sdCardExist()) {
						obj = "请检查sdcard是否装载";
						msg.what = 3;
						msg.obj = obj;
					} else {
						File file = new File(Tools.getSDPath() + "temp");
						if (file.exists()) {
							DecimalFormat formater = new DecimalFormat("#0.##");
							long size = 0;
							// Only files directly inside temp are counted and deleted. Each size
							// is added before its deletion, so the total reflects what was
							// removed.
							for (File f : file.listFiles()) {
								size += f.length();
								f.delete();
							}
							// Switches to megabytes above 1024 KB. For example, 3,145,728 bytes
							// gives 3072 KB, then 3072/1024.0 = 3, shown as "3M". 1536 bytes gives
							// 1.5, shown as "1.5K".
							if (size / 1024 > 1024) {
								obj = formater.format(size / 1024 / 1024.0f)
										+ "M";
							} else {
								obj = formater.format(size / 1024.0f) + "K";
							}
							msg.what = 2;
							msg.obj = obj;
						}
					}
				}
				try {
					// The one-second pause keeps the progress dialog up for at least that long
					// before the result arrives.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 点击返回键退出程序
	 */
	/** 退出计时器 */
	Timer tExit = new Timer();

	/** 定时 */
	TimerTask task = new TimerTask() {
		public void run() {
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press arms isExit for 2000 ms. A second press within that time stops
		// DownloadService and closes every activity registered with ExitApplication.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit == false) {
				isExit = true; // 准备退出
				Tools.showToast(context, "再按一次后退键退出应用程序");
				task = null;
				// A new TimerTask is made each time because a java.util.TimerTask cannot be
				// scheduled twice.
				task = new TimerTask() {
					public void run() {
						isExit = false;
					}
				};
				tExit.schedule(task, 2000);
			} else {
				context.stopService(new Intent(context,DownloadService.class));
				ExitApplication.getInstance().exit(context);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	//异步更新

	private class FetchItem extends AsyncTask<String, Integer, String> {
		private List<WMType> all; 
		private List<List<WMType>> lists;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resets the per-page grid list before the pages are rebuilt, so index i again matches
			// page i.
			gridviews = new ArrayList<DragGridView>();
			main_pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress(100);
			// The type form is reloaded from the saved city when the city changed, or when no
			// pages exist yet and the welcome screen gave no fresh data. isExchanged is then
			// cleared so the next fetch does not reload again.
			if ((WelcomeActivity.typeFormMark != 1 && scroll_views.getChildCount() == 0) || isExchanged) {
				Log.i("bookmark", "---重新加载数据---");
				WholeMagDatas.setTypeForm(wm_setting.getInt("wm_city_id", 1));
			}
			isExchanged = false;
			types = WholeMagDatas.typeForm.getWmtypes();
			//登录
			Utils.setValueToServer("loginUserServlet?password="+WholeMagDatas.getUser(context)+"&iphone="+WholeMagDatas.getUser(context));
			if(types != null)
			{
				all = new ArrayList<WMType>();
				for(int i=0;i<types.size();i++){
					WMType item = new WMType();
					item.setName(types.get(i).getName());
					item.setId(types.get(i).getId());
					// Each type takes the icon at its own index in images, so the order of types
					// decides the icons.
					item.setTypeLogo(images[i]);
					item.setNewsImg(types.get(i).getNewsImg());
					all.add(item);
				}
				// Adds two blank tiles with ids following the real ones. With ten types they get
				// ids 11 and 12.
				for(int i=0;i<2;i++){
					WMType item = new WMType();
					item.setName("");
					item.setId(types.size() + i + 1);
					all.add(item);
				}

				lists = new ArrayList<List<WMType>>();
				for (int i = 0; i < Configure.countPages; i++) {
					List<WMType> temp = new ArrayList<WMType>();
					// Page i takes items from PAGE_SIZE*i up to the lesser of PAGE_SIZE*(i+1) and
					// all.size(). With twelve items, page 0 gets 0–5 and page 1 gets 6–11.
					for (int j = PAGE_SIZE * i; j < (PAGE_SIZE * (i + 1) < all.size() ? PAGE_SIZE* (i + 1) : all.size()); j++) {
						temp.add(all.get(j));
					}
					lists.add(temp);
				}
				// The result string is always null; onPostExecute decides success from types
				// instead.
				return null;
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(types != null)
			{
				Random random = new Random();
				// Picks one highlighted position from each pair of slots: 0 or 1, 2 or 3, and 4 or
				// 5.
				DragGridAdapter.setFirstImagePosition(random.nextInt(2));
				DragGridAdapter.setSecondImagePosition(random.nextInt(2)+2);
				DragGridAdapter.setThirdImagePosition(random.nextInt(2)+4);
				// All old pages are removed before the new grids are added, so a refresh never
				// stacks duplicate pages.
				scroll_views.removeAllViews(); 
				for (int i = 0; i <Configure.countPages; i++){
					scroll_views.addView(addGridView(i, lists));
				}
				if(lists!=null && lists.size()>0){
					main_dot.setVisibility(View.VISIBLE);	
				}else{
					main_dot.setVisibility(View.GONE);
				}
				main_pb.setVisibility(View.GONE);
			}
			else
			{
				// A null type list means the server returned nothing usable, so no pages are
				// built.
				Tools.showToast(context, "服务器有问题，请稍候登陆！");
				main_pb.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
}
