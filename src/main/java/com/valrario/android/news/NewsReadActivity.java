/*
 * Shows one newspaper issue page by page in a ViewFlipper, paged by horizontal flings or by
 * dragging a SeekBar that also pops a catalog dialog. onCreate finds the views and reads the Paper
 * and flags from the intent, then onStart runs FetchPapers to load the cover list in the
 * background and hands the result to the Handler, which sizes the SeekBar and calls initFlipper.
 * Three ImageViews are rotated between previous, current and next roles as position moves, and
 * setupPage places one of them, with a WMDrawLineView overlay, into the ScrollView for a page
 * index. The options menu offers subscribe, catalog, back issues and download; the download check
 * runs on a worker thread and reports through Handler codes 2 to 6.
 */
package com.valrario.android.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.WMCover;
import com.valrario.android.news.bean.WMDownPaper;
import com.valrario.android.news.component.PopupDialog;
import com.valrario.android.news.component.WMDrawLineView;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.controller.WMController;
import com.valrario.android.news.data.AppData;
import com.valrario.android.news.data.WholeMagConstants;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.form.WMCoverForm;
import com.valrario.android.news.form.WMNewsForm;
import com.valrario.android.news.service.DownloadService;
import com.valrario.android.news.tools.ImageDownloader;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

//新闻浏览界面
@SuppressLint("HandlerLeak")
public class NewsReadActivity extends Activity implements GestureDetector.OnGestureListener{
	/**
	 * Set only by initBundle from the "PAPER_OBJECT" extra; setupPage, the SeekBar listener and
	 * the menu all dereference it.
	 */
	private Paper paper;
	/**
	 * Zero-based index shared by the SeekBar, flings, the catalog menu and setupPage; it equals
	 * both the covers index and the flipper child index of the shown page.
	 */
	private int position;			//报纸当前位置
	private Context context;		//上下文对象
	/**
	 * The three views swap roles in initNextPaper and initLastPaper, so after paging a given
	 * ImageView object may hold any of the three pages.
	 */
	private ImageView iv;           //当前报纸内容       
	private ImageView ivnext;       //下一版报纸内容
	private ImageView ivpre;        //上一版报纸内容
	private GestureDetector detector;	//手势监听器
	/**
	 * Null until the first FetchPapers run succeeds; onPostExecute replaces it with the fetched
	 * list.
	 */
	private List<WMCover> covers;		//报纸封面列表
	private ClientController controller;	//客户端控制器
	private WMController wmController;	//WMController
	private TextView news_read_title;		//当前报纸名称
	private SeekBar news_read_seekbar;		//seekbar
	/**
	 * When true, the network checks are skipped and page bitmaps are read from storage instead of
	 * downloaded.
	 */
	private boolean isLocal;	//是否是本地报纸
	private PopupDialog categoryDlg;		//目录对话框
	private ProgressBar news_read_loading;	//进度条
	private TextView news_read_net;		//网络异常
	private ViewFlipper flipper;		//报纸VIewFlipper
	/**
	 * Written by FetchPapers.doInBackground on the background thread and read in onPostExecute on
	 * the main thread.
	 */
	private WMCoverForm coverForm = null;	//报纸封面表单
	/**
	 * From the "paper_act" extra (0 when absent); the back key and back button go to the paper
	 * screen only when it is 0 or AppData.PAPER_ACT_NUM.
	 */
	private int act =0;		//模块标识
	/**
	 * Created by the download menu item; each of Handler cases 2, 3, 4, 5 and 6 cancels it if it
	 * is still showing.
	 */
	private ProgressDialog progressDialog;		//对话框
	
	/**
	 * Built during construction on the main thread, so its messages run there. Codes: 0 covers
	 * loaded, 1 cover fetch failed or empty, 2 to 6 the outcome of the download check.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Progress then runs 0 to size-1 and matches position directly, e.g. 12 covers
				// give a range of 0 to 11.
				news_read_seekbar.setMax(covers.size() - 1);
				initFlipper();
				news_read_loading.setVisibility(View.GONE);
				break;
			case 1:
				news_read_loading.setVisibility(View.GONE);
				flipper.setVisibility(View.GONE);
				news_read_net.setVisibility(View.VISIBLE);
				Tools.showToast(context, "服务器有问题，请稍候登陆！");
				break;
			case 2:
				if(progressDialog!=null&&progressDialog.isShowing()){progressDialog.cancel();}
				Tools.showToast(context, "抱歉，下载包不存在，请试试其它的~");
				break;
			case 3:
				if(progressDialog!=null&&progressDialog.isShowing()){progressDialog.cancel();}
				Tools.showToast(context, "下载任务已存在！");
				break;
			case 4:
				if(progressDialog!=null&&progressDialog.isShowing()){progressDialog.cancel();}
				Tools.showToast(context, "请确认网络已经打开！");
				break;
			case 5:
				if(progressDialog!=null&&progressDialog.isShowing()){progressDialog.cancel();}
				//弹出下载对话框
				final int fileSize = msg.arg1;
				final WMDownPaper downPaper = (WMDownPaper)msg.obj;
				DecimalFormat  formater = new DecimalFormat("#0.##");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// fileSize is in bytes: 3,500,000 gives 3417 K after integer division, which is
				// over 1024, so it prints 3417/1024.0 = "3.34M"; 500,000 gives 488 K and prints
				// "488.28K".
				builder.setMessage("下载包大小："+(fileSize/1024>1024?formater.format(fileSize/1024/1024.0f)+"M":formater.format(fileSize/1024.0f)+"K"));
				builder.setTitle(R.string.dialog_title);
				builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download record is saved before DownloadService starts, and the
						// WMDownPaper travels to the service as the "paper_down" extra.
						wmController.saveDownload(downPaper);
						Tools.showToast(context, "已添加到下载列表中！");
						Intent it = new Intent(context, DownloadService.class);
						it.putExtra("paper_down", downPaper);
						startService(it);
					}
				});
				builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			// The worker thread has already saved the record and started the service for this
			// case; the Handler only reports it.
			case 6:
				if(progressDialog!=null&&progressDialog.isShowing()){progressDialog.cancel();}
				Tools.showToast(context, "已添加到下载列表中！");
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LOG_HOME", "NewsReadActivity-----onCreate");
		//设置窗口支持透明        
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.news_read);
		context = this;
		controller = ClientController.getController(this);
		wmController = WMController.getController(context);
		// Fed by dispatchTouchEvent; its onFling callback does the swipe paging.
		detector = new GestureDetector(this);
		news_read_title = (TextView) findViewById(R.id.news_read_title);
		news_read_loading = (ProgressBar) findViewById(R.id.news_read_loading);
		news_read_net = (TextView) findViewById(R.id.news_read_net);
		flipper = (ViewFlipper) findViewById(R.id.news_read_view_flipper);
		news_read_seekbar = (SeekBar) findViewById(R.id.news_read_seekbar);
		// The catalog dialog is anchored to the SeekBar; onPause cancels it.
		categoryDlg = new PopupDialog(news_read_seekbar,false);
		// initViews needs news_read_net and flipper found first because it hides both until pages
		// are ready.
		initViews();
		//取出Bundle中的数据
		initBundle(getIntent().getExtras());
		
		//设置SeekBar监听事件
		news_read_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Last progress the user dragged to; it is applied only when the finger lifts,
					// so one drag loads one page.
					int index = 0;
					//离开SeekBar
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// A jump of several pages loads only the target page into the rotated
						// view; the neighbours are not refreshed.
						if (index > position) {
							position = index;
							// The toast only warns at the last page; the page is still loaded and
							// shown.
							if (position >= (covers.size() - 1))
								Tools.showToast(context, "已是最后一页！");
							initNextPaper();
							flipper.setDisplayedChild(position);
						} else if (index < position) {
							position = index;
							initLastPaper();
							flipper.setDisplayedChild(position);
						}
					}
					//触碰到SeekBar
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// setupPage calls setProgress with fromUser false, so programmatic updates
						// never open the catalog dialog.
						if(fromUser){
							if ((isLocal || Utils.CheckNetwork(context))
									&& covers != null && covers.size() != 0) {
								seekBar.setMax(covers.size() - 1);
								index = progress;
								Log
										.e("news_read_seekbar.getWidth()",
												"news_read_seekbar.getWidth()－－－"
														+ news_read_seekbar
																.getWidth());
								// The cast makes this a float division, e.g. index 2 of 10 covers
								// gives 3/10 = 0.3.
								double fraction = (float) (index + 1) / covers.size();
								
								// Seekbar width minus a tenth of the device width, scaled by
								// fraction: 600 and 480 give (600 - 48) * 0.3 = 165.6, passed as
								// the dialog's last argument.
								double width = (news_read_seekbar.getWidth() - WholeMagDatas.getDeviceWidth() / 10)
										* fraction;

								categoryDlg.setData(paper.getPaperID(),
										paper.getPaperName(), paper
												.getPostdate(), paper.getThumbnail(),
										covers.get(index).getPreview(), index, covers
												.get(index).getTitle(),
										NewsReadActivity.this, isLocal, width);
								categoryDlg.showByAnchor();
							} else {
								Tools.showToast(context, "请确认网络已经打开！");
							}
						}
					}
				});
		
		// onStart reads NEWS_DETAIL_BACK; clearing it here makes the first onStart fetch the
		// covers.
		AppData.NEWS_READ_DONE=true;
		AppData.NEWS_DETAIL_BACK=false;
		
		// Registers this activity with ExitApplication, which the download check also queries for
		// running tasks.
		ExitApplication.getInstance().addActivity(this); // 注册到自己创建的活动管理器
	}

	//初始化程序框架
	private void initViews() {
		// All three page views share one screen-sized params object and the same id; they get
		// their content only in setupPage.
		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
				WholeMagDatas.screenWidth, WholeMagDatas.screenHeight);
		iv = new ImageView(context);
		iv.setAdjustViewBounds(true);
		ivnext = new ImageView(context);
		ivnext.setAdjustViewBounds(true);
		ivpre = new ImageView(context);
		ivpre.setAdjustViewBounds(true);

		iv.setLayoutParams(imgParams);
		ivnext.setLayoutParams(imgParams);
		ivpre.setLayoutParams(imgParams);

		iv.setId(AppData.TV_ID);
		ivnext.setId(AppData.TV_ID);
		ivpre.setId(AppData.TV_ID);
		
		news_read_net.setVisibility(View.GONE);
		flipper.setVisibility(View.GONE);
	}

	//bitmap交换iv,ivpre
	protected void initLastPaper() {
		news_read_loading.setVisibility(View.VISIBLE);
		ImageView iveempty = ivnext;
		ivnext = iv;
		iv = ivpre;
		ivpre = iveempty;
		setupPage(position, ivpre);
	}

	//bitmap交换iv,ivnext
	protected void initNextPaper() {
		Log.i("papers", "initNextPaper");
		news_read_loading.setVisibility(View.VISIBLE);
		ImageView iveempty = ivpre;
		ivpre = iv;
		iv = ivnext;
		ivnext = iveempty;
		setupPage(position, ivnext);
	}

	//取出Bundle中的数据
	private void initBundle(Bundle b) {
		if (b != null) {
			paper = (Paper) b.get("PAPER_OBJECT");
			Log.i("WM_LOG_NEWS", paper.toString());
			// The page number is 1-based; position is a 0-based index (initFlipper clamps it at 0).
			position = paper.getPageNumber() - 1;
			act = b.getInt("paper_act");
			// Bundle.getBoolean returns false when the key is absent, so the issue is treated as
			// remote by default.
			isLocal = b.getBoolean("PAPER_LOCAL");
			Log.i("WM_LOG_NEWS", "NewsReadActivity:" + paper.getPaperName());
		}
	}

	//初始化报纸各版
	private void initFlipper() {
		// position is already 0-based (a refetch keeps the page shown); it is clamped at 0.
		if (position < 0) {
			position = 0;
		}
		// Pads an empty list with one blank WMCover per skipped page and resets to the first page;
		// e.g. position 3 adds three blank covers.
		if (covers.size() == 0) {
			for (int i = 0; i < position; i++) {
				covers.add(new WMCover());
			}
			position = 0;
		}
		// The two loops together add children 0 to position-1 and position to size-1 in order, so
		// for an in-range position there is one empty ScrollView per cover at matching indexes.
		flipper.removeAllViews();
		for (int i = 0; i < position; i++) {
			ScrollView scroll = new ScrollView(context);
			scroll.setLayoutParams(new FrameLayout.LayoutParams(WholeMagDatas.screenWidth,
					FrameLayout.LayoutParams.MATCH_PARENT));
			flipper.addView(scroll, i);
		}
		for (int i = position; i < covers.size(); i++) {
			ScrollView scroll = new ScrollView(context);
			scroll.setLayoutParams(new FrameLayout.LayoutParams(WholeMagDatas.screenWidth,
					FrameLayout.LayoutParams.MATCH_PARENT));
			flipper.addView(scroll, i);
		}

		// setupPage skips out-of-range indexes, so on the first or last page the missing neighbour
		// only has its view cleared.
		setupPage(position-1, ivpre);
		setupPage(position, iv);
		setupPage(position+1, ivnext);

		// Must follow the loops, since the child at position has to exist before it can be
		// displayed.
		flipper.setDisplayedChild(position);
		flipper.setVisibility(View.VISIBLE);
		news_read_net.setVisibility(View.GONE);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Log.i("LOG_HOME", "NewsReadActivity-----onPostCreate");
	}

	/**
	 * Only refreshes the fields; the pages are rebuilt when onStart next runs FetchPapers.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("LOG_HOME", "NewsReadActivity-----onNewIntent");
		//取出Bundle中的数据
		initBundle(intent.getExtras());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("LOG_HOME", "NewsReadActivity------onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("LOG_HOME", "NewsReadActivity------onRestoreInstanceState");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("LOG_HOME", "NewsReadActivity-----onStart");
		// 判断网络状态
		if (!Utils.CheckNetwork(this)&&paper==null) {
			news_read_net.setVisibility(View.VISIBLE);
		} else {
			news_read_net.setVisibility(View.GONE);
			if(!AppData.NEWS_DETAIL_BACK){
				//初始化封面列表
				FetchPapers fetchPapers = new FetchPapers();
				fetchPapers.execute(new String[] { "" });
			}else{
				AppData.NEWS_DETAIL_BACK=false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("LOG_HOME", "NewsReadActivity-----onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("LOG_HOME", "NewsReadActivity-----onPause");
		//关闭目录对话框
		if (categoryDlg != null) {
			categoryDlg.cancel();
		}
		closeContextMenu();
		closeOptionsMenu();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("AppData.WM_LOG_HOME", "NewsReadActivity-----onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("LOG_HOME", "NewsReadActivity-----onDestroy");
	}

	/**
	 * Blocks the calling thread on this object's monitor for up to two seconds, then recycles the
	 * three drawing caches and reruns onStart to refetch the covers.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("LOG_HOME", "NewsReadActivity-----onLowMeory");
		try {
			synchronized (this) {
				wait(2000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		//释放Bitmap对象
		Bitmap ivb = iv.getDrawingCache();
		if (ivb != null && !ivb.isRecycled()) {
			ivb.recycle();
		}
		Bitmap ivnb = ivnext.getDrawingCache();
		if (ivnb != null && !ivnb.isRecycled()) {
			ivnb.recycle();
		}
		Bitmap ivpb = ivpre.getDrawingCache();
		if (ivpb != null && !ivpb.isRecycled()) {
			ivpb.recycle();
		}
		//重新调用onStart()方法
		onStart();
	}

	//初始化各个报纸
	private void setupPage(int pageIndex, ImageView workview) {
		//释放Bitmap
		recycleBitmap(workview.getDrawingCache());
		workview.setImageBitmap(null);
		//设置标题
		news_read_title
				.setText(TextUtils.isEmpty(paper.getPaperName()) ? "无标题！" : paper
						.getPaperName()
						+ "\t" + paper.getPostdate());
		if (pageIndex >= 0 && pageIndex <= flipper.getChildCount() - 1) {
			//获取报纸形式对象
				WMNewsForm pageForm = WholeMagDatas.getNewsForm(
						paper.getPaperID(), covers.get(pageIndex).getPreview(),
						pageIndex + 1, isLocal);
			if (pageForm == null) {
				Tools.showToast(context, "暂无数据，请稍后再试！");
			} else {
				
				String postdate;
				postdate = paper.getPostdate();
				// Uses the form's date only when it has a space-separated second part, keeping the
				// first token; otherwise the paper's postdate stays.
				if(pageForm.getPostdate()!=null&&pageForm.getPostdate().split(" ").length>=2){
					postdate = pageForm.getPostdate().split(" ")[0];
				}
				
				FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
						WholeMagDatas.screenWidth, WholeMagDatas.screenHeight);
				workview.setScaleType(ImageView.ScaleType.FIT_XY);
				WMDrawLineView drawlineview=new WMDrawLineView(this,pageForm,paper.getPaperID(),paper.getPaperName(),postdate,
						paper.getThumbnail(),pageIndex+1,covers.get(pageIndex).getPreview(),isLocal,act);
				drawlineview.setClickable(true);
				drawlineview.setFocusable(true);
				drawlineview.invalidate();
				ScrollView scroll = (ScrollView) flipper.getChildAt(pageIndex);
				// After rotation the view may still sit in another page's FrameLayout, and a View
				// can have only one parent, so it is detached first.
				if(workview.getParent()!=null){
					((FrameLayout)workview.getParent()).removeView(workview);
				}
				// The tag marks a ScrollView that already holds its FrameLayout; reuse clears that
				// layout, the first visit builds one and stores the page index as the tag.
				if (scroll.getTag() != null) {
					Log.e("WM_LOG_NEWS", "not first.................");
					FrameLayout fly=(FrameLayout)scroll.getChildAt(0);
					fly.removeAllViews();
					// The image is added before the overlay so WMDrawLineView draws on top of it.
					fly.addView(workview, fParams);
					fly.addView(drawlineview,fParams);
				} else {
					scroll.removeAllViews();
					Log.e("WM_LOG_NEWS", "first.................");
					FrameLayout fly=new FrameLayout(context);
					fly.addView(workview, fParams);
					fly.addView(drawlineview,fParams);
					scroll.addView(fly);
					scroll.setTag(String.valueOf(pageIndex));
				}
				String pic = pageForm.getThumbnail();
				if (pic != null) {
					Bitmap bm = null;
					Log.i("papers", "isLocal---" + isLocal);
					if (isLocal) {
						// Local issues read the bitmap through Utils.getLocalBitmap; a null result
						// means the file is not there.
						bm = Utils.getLocalBitmap(paper.getPaperID(), pic, bm);
						if (bm != null) {
							workview.setImageBitmap(bm);
						} else {
							Tools.showToast(context, "报纸相关文件已丢失！");
							Log.i("WM_LOG_COLLECT", "bm为空！");
						}
					} else {
						try {
							// Remote pages are fetched by ImageDownloader under the "news_read_"
							// key; any exception it throws is swallowed and the page stays blank.
							ImageDownloader
									.getInstance().download(
											"news_read_", pic,
															workview, null);
						}catch (Exception e) {
						}
					}
				}

				// Hides the spinner three seconds later whether or not the image has arrived.
				handler.postDelayed(new Runnable() {
					public void run() {
						news_read_loading.setVisibility(View.GONE);
					}
				}, 3000);

				if (covers.size() != 0) {
					// Uses position rather than pageIndex, so preloading a neighbour keeps the
					// SeekBar on the page actually shown.
					news_read_seekbar.setProgress(position);
				}

			}
		}

	}

	//手动回收bitmap
	private void recycleBitmap(Bitmap drawingCache) {
		// Null and already-recycled bitmaps are skipped, so calling this twice on one bitmap is
		// harmless.
		if (drawingCache != null && !drawingCache.isRecycled()) {
			drawingCache.recycle();
			Log.i("papers", "---paper大图回收---");
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// Gestures are checked before children see the event; when the detector consumes it,
			// the children get nothing, and any exception it throws falls through to normal
			// dispatch.
			if (detector != null && detector.onTouchEvent(ev)) {
				return true;
			}
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}
	//手势动作响应，监听onFling事件
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		//flipper播放过程中不可用
		if (flipper.isFlipping()) {
			return true;
		}
		 // Vertically dominant swipes are consumed without paging, leaving them to the ScrollView.
		 if (Math.abs(e1.getY() - e2.getY()) >= Math.abs(e1.getX()-e2.getX())){
			 return true;
		 }
		// Needs more than 20 px of horizontal travel: a swipe from x 300 to 250 gives 50 and shows
		// the next page.
		if (e1.getX() - e2.getX() > 20) {
			position++;
			// At the ends position is clamped back and only a toast appears, with no rotation.
			if (position > covers.size() - 1) {
				position = covers.size() - 1;
				Tools.showToast(context, "已是最后一页");
			} else {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				// position is already advanced, so the rotation loads the new page before the
				// flipper animates to it.
				initNextPaper();
				flipper.showNext();
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
			}

		} else if (e1.getX() - e2.getX() < -20) {
			position--;
			if (position < 0) {
				position = 0;
				Tools.showToast(context, "已是第一页");
			} else {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				initLastPaper();
				flipper.showPrevious();
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
			}

		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	//创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 2 to 5 are the cases handled in onOptionsItemSelected.
		menu.add(0, 2, 1, "订阅").setIcon(R.drawable.menu_order);
		menu.add(0, 3, 2, "目录").setIcon(R.drawable.menu_directory);
		menu.add(0, 4, 3, "往期").setIcon(R.drawable.menu_history);
		menu.add(0, 5, 4, "下载").setIcon(R.drawable.menu_download);
		return super.onCreateOptionsMenu(menu);
	}
	
	//选项菜单响应
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 2:
			MobclickAgent.onEvent(context, "PaperOrder");
			if(!Utils.CheckNetwork(context)){
				Tools.showToast(context, "请确认网络已经打开！");
			}else {
				// Sends the paper id and the phone from WholeMagDatas to the server, and sets
				// orderupdate for other screens to read.
				Utils.setValueToServer("saveCollectionServlet?paper_id="+ paper.getPaperID()+"&iphone="+WholeMagDatas.getPhone(NewsReadActivity.this));
				WholeMagDatas.orderupdate = true;
				Toast.makeText(this, "已添加到订阅列表中！", Toast.LENGTH_LONG).show();
			}
			break;
		case 3:
			MobclickAgent.onEvent(context, "PaperCategory");
			if (covers != null
					&& (Utils.CheckNetwork(context) || isLocal)) {
				// Same anchor-width calculation as the SeekBar listener, using the current
				// position.
				double fraction = (float) (position + 1) / covers.size();
				double width = (news_read_seekbar.getWidth() - WholeMagDatas.getDeviceWidth() / 10)
						* fraction;
				categoryDlg.setData(paper.getPaperID(),
						paper.getPaperName(), paper
								.getPostdate(), paper.getThumbnail(),
						covers.get(position).getPreview(), position, covers
								.get(position).getTitle(),
						NewsReadActivity.this, isLocal, width);
				categoryDlg.showByAnchor();
			}
			break;
		case 4:
			MobclickAgent.onEvent(context, "PaperCalendar");
			if(!Utils.CheckNetwork(context)){
				Tools.showToast(context, "请确认网络已经打开！");
			}else{
			// Passes the current page as both page number position + 1 and index position before
			// leaving for the calendar screen.
			Paper cpaper=new Paper(paper.getPaperID(), paper.getPaperName(), paper.getThumbnail(), paper.getPostdate(), position+1, position, "");
			controller.Act2Calendar(Intent.ACTION_PICK, cpaper,false,-1);
			finish();
			Log.i("WM_LOG_NEWS", "NewsReadActivity:" + paper.getPaperName());
			}
			break;
		case 5:
			MobclickAgent.onEvent(context, "PaperDownload");
			 // The dialog can be cancelled by the user; the worker's Handler message cancels it
			 // otherwise.
			 progressDialog=ProgressDialog.show(context , "","下载检测中...");
			 progressDialog.setCancelable(true);
			//开启线程
			 final String downloadAddress = "downloadPaperServlet?paper_id="+paper.getPaperID();
			 final WMDownPaper downPaper = new WMDownPaper(paper.getPaperName(),
					 "0","",paper.getPaperID()+".zip",downloadAddress,"0","0",
					 paper.getThumbnail(),paper.getPaperID(),paper.getPostdate().split(" ")[0]);
			 new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					int networkState = Utils.getNetworkState(context);
					// Network state values are handled as codes: 0 sends 4, 2 asks for
					// confirmation with code 5, 1 starts at once with code 6; any other value
					// sends nothing.
					if (networkState == 0) {
						msg.what = 4;//没网
						msg.sendToTarget();
					} else {
						Log.e("WM_LOG_NEWS", "doing.................");
						int fileSize = 0;
						try {
							URL url = new URL(WholeMagConstants.WMSERVER_BASE_URL4+downloadAddress);
							URLConnection conn = url.openConnection();
							// Only an exact length of 0 reports a missing package; if the
							// connection throws, fileSize stays 0 and the check goes on to the
							// duplicate test.
							fileSize = conn.getContentLength();
							Log.i("WM_LOG_NEWS", "下载包大小：" + fileSize);
							if (fileSize == 0) {
								msg.what = 2;//该期报纸无下载包
								msg.sendToTarget();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 判断下载列表是否有任务
						if (ExitApplication.getInstance().checkDown(downPaper.getPaper_id())
								|| wmController.checkDownload(downPaper.getPaper_id())) {
							msg.what = 3;//已存在下载任务
							msg.sendToTarget();
						} else {
							//根据网络类型决定是否先确认下载
							if (Utils.getNetworkState(context) == 2) {
								msg.what = 5;
								msg.obj = downPaper;
								msg.arg1 = fileSize;
								msg.sendToTarget();
							} else if (Utils.getNetworkState(context) == 1) {
								msg.what = 6;
								msg.sendToTarget();
								// In this branch the record is saved and the service started from
								// the worker thread, after code 6 is queued.
								wmController.saveDownload(downPaper);
								Intent it = new Intent(context, DownloadService.class);
								it.putExtra("paper_down", downPaper);
								startService(it);
							}
						}
					}
				}
			}).start();

			break;
		}
		return true;

	}


	
	//activity返回数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the date extras into a local Calendar; an extra that is absent becomes 0.
		if (resultCode == RESULT_OK) {
			int year = data.getIntExtra("year", 0);
			int month = data.getIntExtra("month", 0);
			int day = data.getIntExtra("day", 0);
			Calendar dat = Calendar.getInstance();
			dat.set(Calendar.YEAR, year);
			dat.set(Calendar.MONTH, month);
			dat.set(Calendar.DATE, day);
		}
	}

	//监听Android 物理按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Back always finishes and consumes the key; for act 0 or PAPER_ACT_NUM it first opens the
		// paper screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.act==0){
				controller.Act2Paper();
			}else if(this.act==AppData.PAPER_ACT_NUM){
				controller.Act2Paper();
			}
			finish();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag; //控制关闭
	}

	/**
	 * Public with a View argument so the layout's onClick attributes can reach it; the ids select
	 * the action.
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		//更新按钮，网络可用，再次初始化报纸数据
		case R.id.news_read_net:
			// Retries by calling the lifecycle methods directly, which reruns FetchPapers when a
			// paper is loaded.
			onStart();
			onResume();
			break;
		//返回按钮
		case R.id.news_read_back:
			if(this.act==0){
				controller.Act2Paper();
			}else if(this.act==AppData.PAPER_ACT_NUM){
				controller.Act2Paper();
			}
			finish();
			break;
			//操作按钮
		case R.id.news_read_operate:
			openOptionsMenu();
			break;
		}
	}
	//异步加载报纸封数据
	private class FetchPapers extends AsyncTask<String, Integer, String> {
		/**
		 * Only shows the error view; doInBackground still runs, and onPostExecute checks the
		 * network again.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			news_read_loading.setVisibility(View.VISIBLE);
			if (!(isLocal || Utils.CheckNetwork(context))) {
				news_read_net.setVisibility(View.VISIBLE);
				Tools.showToast(context, "网络有问题！请稍后再试");
				news_read_loading.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress(100);
			// Runs off the main thread and stores its result in the shared coverForm field instead
			// of returning it.
			coverForm = WholeMagDatas.getCoverForm("news_read_", paper
					.getPaperID(), isLocal);
			return null;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!(isLocal || Utils.CheckNetwork(NewsReadActivity.this))) {
				news_read_net.setVisibility(View.VISIBLE);
				Tools.showToast(NewsReadActivity.this, "网络有问题！请稍后再试");
				news_read_loading.setVisibility(View.GONE);
			} else {
				// A null form, null list or empty list all send code 1; only a non-empty list
				// replaces covers and sends code 0, so initFlipper runs on a later pass of the
				// main loop.
				if (coverForm != null && coverForm.getCovers() != null
						&& coverForm.getCovers().size() > 0) {
					covers = coverForm.getCovers();
					Message msg = handler.obtainMessage(0);
					msg.sendToTarget();
				} else {
					Message msg = handler.obtainMessage(1);
					msg.sendToTarget();
				}
			}
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
	}
}
