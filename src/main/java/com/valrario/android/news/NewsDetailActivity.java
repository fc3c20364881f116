/*
 * Shows the articles of one paper as swipeable pages, with night mode, adjustable font size,
 * auto-scroll and bookmarking. onCreate reads the Paper and options from the intent. Each onStart
 * loads the paper's pages on a background thread and sends them to handlerMenu on the main thread.
 * initFlipper then makes one empty ScrollView per page. Only the current page and its two
 * neighbours are filled, by addFlipper and setupPage, using three reused image/text pairs that
 * each fling rotates. Night style and font index are read from the "wm_setting" preferences in
 * onResume and written back in onPause.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.news.bean.PagePic;
import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.WMController;
import com.valrario.android.news.data.AppData;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.form.WMNewsForm;
import com.valrario.android.news.tools.ImageDownloader;
import com.valrario.android.news.tools.Tools;
import com.valrario.android.news.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Passing this activity to the GestureDetector made in onCreate is what routes flings to onFling.
 */
public class NewsDetailActivity extends Activity implements GestureDetector.OnGestureListener {

    /**
     * Three reused image/text pairs for the previous, current and next pages. addFlipper swaps the
     * references, so tv/iv always hold the page at position.
     */
    private TextView tv;
    private TextView tvnext;
    private TextView tvpre;
    private ImageView iv;
    private ImageView ivnext;
    private ImageView ivpre;

    private WMController wmController;
    private ClientController controller;
    private Context context;
    private List<PagePic> pics;

    /**
     * Index of the current page, both into pics and as the flipper child index.
     */
    private int position = 0;

    /**
     * Parallel to textsizes: the dialog shows mItems[i] and applies textsizes[i].
     */
    private String[] mItems = {"10#", "12#", "14#", "15#", "16#", "17#", "18#", "20#", "22#"};
    /**
     * Index into textsizes, not a size: the default 6 gives 18.
     */
    private int whichButton = 6;
    private int[] textsizes = {10, 12, 14, 15, 16, 17, 18, 20, 22};
    private ViewFlipper flipper = null;

    /**
     * Caller code from the "paper_act" extra, which picks the back navigation.
     */
    private int act;

    private boolean nightstyle = false;
    /**
     * True when pages and images come from local storage instead of being downloaded.
     */
    private boolean isLocal = false;
    /**
     * Whether the current page has no images; set in addFlipper and read when bookmarking.
     */
    private boolean imageNull = false;

    /**
     * Auto-scroll toggle counter: an odd value means auto-scroll is on.
     */
    private int auto_int = 0;


    private RelativeLayout news_detail_header;
    private TextView news_detail_title;
    private ImageView news_detail_back;
    private ImageView news_detail_style;
    private ImageView news_detail_font;
    private ImageView news_detail_auto;
    private ImageView news_detail_mark;
    private RelativeLayout news_detail;

    /**
     * Holds only the label of the most recently built page; each page layout creates its own.
     */
    private TextView pagenumber;

    private ProgressBar news_detail_loading;
    private TextView news_detail_error;

    private Paper paper;
    /**
     * Title of the current page, stored with a bookmark.
     */
    private String newsTitle = "";
    /**
     * First image path of the page set up last, or null when it has none.
     */
    private String pic = "";

    /**
     * Title from the intent that selects the starting page; it is cleared after the first load.
     */
    private String requestedTitle = "";

    /**
     * Tag passed to ImageDownloader with each download.
     */
    private String activityName = "details";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LOG_HOME", "NewsDetailActivity------onCreate");
        // Requests a 32-bit window format for full colour depth in images and fills.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.news_detail);

        this.context = this;
        this.wmController = WMController.getController(this.context);
        controller = ClientController.getController(this);

        news_detail_loading = (ProgressBar) findViewById(R.id.news_detail_loading);
        news_detail_error = (TextView) findViewById(R.id.news_detail_error);


        flipper = (ViewFlipper) findViewById(R.id.news_detail_flipper);

        news_detail_header = (RelativeLayout) findViewById(R.id.news_detail_header);
        news_detail_title = (TextView) findViewById(R.id.news_detail_title);
        news_detail = (RelativeLayout) findViewById(R.id.news_detail);

        news_detail_back = (ImageView) findViewById(R.id.news_detail_back);
        news_detail_style = (ImageView) findViewById(R.id.news_detail_style);
        news_detail_font = (ImageView) findViewById(R.id.news_detail_font);
        news_detail_auto = (ImageView) findViewById(R.id.news_detail_auto);
        news_detail_mark = (ImageView) findViewById(R.id.news_detail_mark);

        // Fed from dispatchTouchEvent, so flings are seen even over the scrolling pages.
        detector = new GestureDetector(this);

        // Private preferences holding the night style flag and the font index.
        wm_setting = getSharedPreferences("wm_setting", Context.MODE_PRIVATE);

        // The three pairs are created once and reused for the whole life of the activity.
        iv = new ImageView(this.context);
        ivnext = new ImageView(this.context);
        ivpre = new ImageView(this.context);
        tv = new TextView(this.context);
        tvnext = new TextView(this.context);
        tvpre = new TextView(this.context);
        // These LinearLayout params are replaced by FrameLayout params in setupPage before the
        // images are attached.
        iv.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        ivnext.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        ivpre.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        iv.setId(AppData.TV_ID);
        ivnext.setId(AppData.TV_ID);
        ivpre.setId(AppData.TV_ID);
        // Must run here so paper is set before the loading thread in onStart reads it.
        initExtras(getIntent());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views.
     */
    final Handler handlerMenu = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: {
                    // The loaded pics, and the matched title's index or -1. The title is matched
                    // once: a later reload keeps the page the reader has flung to.
                    pics = (List<PagePic>) msg.obj;
                    if (msg.arg1 >= 0) {
                        position = msg.arg1;
                    }
                    requestedTitle = null;
                    initFlipper();
                    break;
                }
                // Loading failed or gave no pages: hide the spinner and flipper and show the error
                // text.
                case 1: {
                    news_detail_loading.setVisibility(View.GONE);
                    news_detail_error.setVisibility(View.VISIBLE);
                    flipper.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };


    /**
     * Makes exactly pics.size() empty pages, e.g. 5 pics with position 2 give 2 + 3 children. The
     * split loops add nothing extra. addFlipper calls pics.get(position), so position must be
     * below pics.size().
     */
    protected void initFlipper() {
        flipper.setAnimationCacheEnabled(false);
        // Each reload starts from scratch and drops the old tagged layouts, so setupPage builds
        // them again.
        flipper.removeAllViews();
        for (int i = 0; i < position; i++) {
            ScrollView scroll = new ScrollView(context);
            flipper.addView(scroll);
        }

        for (int i = position; i < pics.size(); i++) {
            ScrollView scroll = new ScrollView(context);
            flipper.addView(scroll);
        }

        // Fills only pages position-1, position and position+1; the others stay empty until flung
        // to.
        addFlipper(0);
        flipper.setDisplayedChild(position);


        news_detail_loading.setVisibility(View.GONE);
        news_detail_error.setVisibility(View.GONE);
        flipper.setVisibility(View.VISIBLE);
    }

    /**
     * Updates paper, position and options only; the pages change when onStart loads again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("LOG_HOME", "NewsDetailActivity------onNewIntent");
        initExtras(intent);
    }


    /**
     * Runs on every start, including a return from another activity, so pages are reloaded each
     * time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("LOG_HOME", "NewsDetailActivity------onStart");
        new Thread() {
            @Override
            public void run() {
                // A preview containing "Article", e.g. "xArticle", makes getNewsForm get null
                // instead of the preview.
                boolean flag = false;
                if (!TextUtils.isEmpty(paper.getPreview()) && paper.getPreview().contains("Article")) {
                    flag = true;
                }

                WMNewsForm newsForm = WholeMagDatas.getNewsForm(paper.getPaperID(), flag == true ? null : paper.getPreview(), paper.getPageNumber(), isLocal);


                if (newsForm != null && newsForm.getPics().size() > 0) {
                    List<PagePic> loaded = newsForm.getPics();
                    int found = -1;
                    // The loop has no break, so when titles repeat the last match wins.
                    if (!TextUtils.isEmpty(requestedTitle)) {
                        for (int i = 0; i < loaded.size(); i++) {
                            Log.i("WM_LOG_NEWS", "NewsDetailActivity-------****" + (requestedTitle == null));
                            Log.i("WM_LOG_NEWS", "NewsDetailActivity-------****" + (loaded.get(i).getTitle()));
                            if (requestedTitle.equals(loaded.get(i).getTitle())) {
                                found = i;
                            }
                        }
                    }


                    // Views, pics and position are only touched on the main thread, so the result
                    // goes through handlerMenu. Case 0 builds the flipper and case 1 shows the
                    // error text.
                    Message message = handlerMenu.obtainMessage(0, found, 0, loaded);
                    handlerMenu.sendMessage(message);
                } else {
                    // An empty or failed result sends case 1 to show the error.
                    if (news_detail_loading != null) {
                        Message message = handlerMenu.obtainMessage(1);
                        handlerMenu.sendMessage(message);
                    }
                }
            }
        }.start();

    }

    private SharedPreferences wm_setting;

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("LOG_HOME", "NewsDetailActivity------onResume");
        // Defaults are day style and font index 6, which is 18.
        nightstyle = wm_setting.getBoolean("WM_READ_NIGHT", false);
        whichButton = wm_setting.getInt("WM_READ_FONT", 6);
        // Applies the restored settings to the three text views and the header.
        resetnightstyle();
    }

    /**
     * commit() writes synchronously, so settings changed here survive the activity going away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("LOG_HOME", "NewsDetailActivity------onPause");
        // Closes any open menu before the activity leaves the foreground.
        closeContextMenu();
        closeOptionsMenu();

        SharedPreferences.Editor editor = wm_setting.edit();
        editor.putBoolean("WM_READ_NIGHT", nightstyle);
        editor.putInt("WM_READ_FONT", whichButton);
        editor.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("LOG_HOME", "NewsDetailActivity------onSaveInstanceState");
        // Stores the paper under the same key the intent uses.
        outState.putParcelable("PAPER_OBJECT", paper);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("LOG_HOME", "NewsDetailActivity------onRestoreInstanceState");
    }

    /**
     * A non-null intent must carry extras holding a Paper under "PAPER_OBJECT", since getExtras()
     * returns null when there are none. The starting position comes from the paper, and
     * requestedTitle may be null.
     */
    private void initExtras(Intent intent) {
        if (intent != null) {
            paper = (Paper) intent.getExtras().get("PAPER_OBJECT");
            position = paper.getPosition();
            this.requestedTitle = intent.getExtras().getString("Title");
            this.isLocal = intent.getExtras().getBoolean("PAPER_LOCAL");
            act = intent.getExtras().getInt("paper_act");
            Log.e("act ", act + "****************");
        } else {
            // Without an intent an empty Paper is used, so later calls on paper have an object.
            paper = new Paper();
        }

    }


/******************************************************************************
 * UI相关方法
 ******************************************************************************/
    private void resetnightstyle() {
        // Applies font size and colours to the three pair text views, the root, title and header
        // icons. Page-number labels keep the colour they were created with.
        tv.setTextSize(textsizes[whichButton]);
        tvnext.setTextSize(textsizes[whichButton]);
        tvpre.setTextSize(textsizes[whichButton]);
        // Night uses dark grey 38 with light grey 153 text; day uses 240 with 69 text.
        if (nightstyle) {
            news_detail.setBackgroundColor(Color.rgb(38, 38, 38));
            tv.setTextColor(Color.rgb(153, 153, 153));
            tvnext.setTextColor(Color.rgb(153, 153, 153));
            tvpre.setTextColor(Color.rgb(153, 153, 153));
            news_detail_title.setTextColor(Color.rgb(153, 153, 153));

            news_detail_back.setImageResource(R.drawable.tab_read_back_night);
            news_detail_auto.setImageResource(R.drawable.tab_read_auto_night);
            news_detail_style.setImageResource(R.drawable.tab_read_style_night);
            news_detail_mark.setImageResource(R.drawable.tab_read_mark_night);
            news_detail_font.setImageResource(R.drawable.tab_read_font_night);

            news_detail_header.setBackgroundColor(Color.rgb(38, 38, 38));
        } else {
            news_detail.setBackgroundColor(Color.rgb(240, 240, 240));
            tv.setTextColor(Color.rgb(69, 69, 69));
            tvnext.setTextColor(Color.rgb(69, 69, 69));
            tvpre.setTextColor(Color.rgb(69, 69, 69));

            news_detail_title.setTextColor(Color.rgb(69, 69, 69));

            news_detail_back.setImageResource(R.drawable.tab_read_back);
            news_detail_auto.setImageResource(R.drawable.tab_read_auto);
            news_detail_style.setImageResource(R.drawable.tab_read_style);
            news_detail_mark.setImageResource(R.drawable.tab_read_mark);
            news_detail_font.setImageResource(R.drawable.tab_read_font);

            news_detail_header.setBackgroundColor(Color.rgb(240, 240, 240));
            System.gc();
        }
    }

    /**
     * dir -1 and 1 rotate the three view pairs after position has already moved. The pair pushed
     * out on the far side is recycled and loaded with the new neighbour page beyond the new
     * position. dir 0 fills all three from scratch.
     */
    private void addFlipper(int dir) {

        // Holders for the three-way swap.
        ImageView tempiv;
        TextView temptv;

        switch (dir) {

            // Flung right: e.g. position goes 4 to 3, the old previous pair (page 3) becomes
            // current, the old current becomes next, and the old next is reloaded with page 2.
            case -1: {
                tempiv = ivnext;
                ivnext = iv;
                iv = ivpre;
                ivpre = tempiv;

                temptv = tvnext;
                tvnext = tv;
                tv = tvpre;
                tvpre = temptv;
                setupPage(position - 1, ivpre, tvpre);
                break;
            }
            // First fill after initFlipper: load all three pairs around position.
            case 0: {

                setupPage(position - 1, ivpre, tvpre);
                setupPage(position, iv, tv);
                setupPage(position + 1, ivnext, tvnext);
                Log.e("ivpreivpreivpre", "ivpreivpreivpre" + ivpre + "------" + iv + "------" + ivnext);

                break;
            }
            // Flung left: e.g. position goes 3 to 4, the old next becomes current, the old current
            // becomes previous, and the old previous is reloaded with page 5.
            case 1: {

                tempiv = ivpre;
                ivpre = iv;
                iv = ivnext;
                ivnext = tempiv;

                temptv = tvpre;
                tvpre = tv;
                tv = tvnext;
                tvnext = temptv;
                setupPage(position + 1, ivnext, tvnext);
                break;
            }
        }
        // Always describes the page at position, whatever the direction; pics must not be empty.
        newsTitle = pics.get(position).getTitle();
        imageNull = pics.get(position).getImgs() == null || pics.get(position).getImgs().size() == 0;
    }

    /**
     * Attaches a pair to the ScrollView at pageIndex and fills its text and first image. The
     * header title comes from the current page, not pageIndex, and is set before the range check,
     * so even an out-of-range call refreshes it. A blank title falls back to the paper name.
     */
    private void setupPage(int pageIndex, ImageView workimageview, TextView temptv) {
        String title = pics.get(position).getTitle();
        news_detail_title.setText(TextUtils.isEmpty(title) ? paper.getPaperName() : title);
        // Neighbours before the first or after the last page leave that pair unattached.
        if (pageIndex < 0 || pageIndex > flipper.getChildCount() - 1) {
            return;
        }

        // Clears the old bitmap so a reused view does not show the previous page's image while the
        // new one loads.
        workimageview.setImageBitmap(null);
        temptv.setTextSize(textsizes[whichButton]);
        temptv.setLineSpacing(1.2f, 1.2f);

        // A view can have only one parent, so a reused pair is taken off the page layout it sat
        // on. The casts match the FrameLayout and LinearLayout built below.
        if (workimageview.getParent() != null) {
            ((FrameLayout) workimageview.getParent()).removeView(workimageview);
        }
        if (temptv.getParent() != null) {
            ((LinearLayout) temptv.getParent()).removeView(temptv);
        }
        temptv.setLineSpacing(1.2f, 1.2f);
        // The appended newline leaves one empty line under the text.
        temptv.setText(pics.get(pageIndex).getContent() + "\n");

        // Width is fixed to the screen width and the height follows the image.
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
                WholeMagDatas.screenWidth, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        workimageview.setLayoutParams(ll);
        workimageview.setAdjustViewBounds(true);

        // Children were created by initFlipper, one per page, so pageIndex is a valid child here.
        ScrollView scroll = ((ScrollView) flipper.getChildAt(pageIndex));

        /*****************************************************************************
         * view 重用处理
         */
        if (scroll.getTag() != null) {// 说明是重复进入
            // A tagged page already holds the layout built below: label at 0, image frame at 1,
            // text at 2.
            Log.i("WM_LOG_NEWS", "viewing..............");
            LinearLayout tly = (LinearLayout) scroll.getChildAt(0);// 根节点
            FrameLayout fly = (FrameLayout) tly.getChildAt(1);// 图片容器节点
            fly.removeAllViews();// 先把每个节点移除
            fly.addView(workimageview, 0);// 重新加进去
            // The layout keeps only 2 children when its text view was taken away for another page,
            // and 3 when a stale one is still attached.
            if (tly.getChildCount() == 3) {// 说明已经存在文字内容节点
                tly.removeViewAt(2);
            }
            tly.addView(temptv);
        } else {// 第一次创建

            Log.i("WM_LOG_NEWS", "new viewing..............");

            LinearLayout ly = new LinearLayout(this);
            ly.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            ly.setOrientation(LinearLayout.VERTICAL);

            // 为了重用每个view，特意多加一个节点
            FrameLayout fy = new FrameLayout(this);
            fy.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

            pagenumber = new TextView(this.context);
            if (nightstyle) {
                pagenumber.setTextColor(Color.rgb(153, 153, 153));
            } else {
                pagenumber.setTextColor(Color.rgb(69, 69, 69));
            }
            pagenumber.setTextSize(16);
            // Shows pageIndex + 1, so index 0 appears as page 1.
            pagenumber.setText("第" + (pageIndex + 1) + "页");

            fy.addView(workimageview);
            ly.addView(pagenumber);
            ly.addView(fy);
            ly.addView(temptv);

            scroll.addView(ly);

            // Only whether the tag is set is checked; its value is the page index as text.
            scroll.setTag(String.valueOf(pageIndex));

        }
        // Only the first image of a page is shown; null when the list is null or empty.
        pic = (pics.get(pageIndex).getImgs() == null || pics.get(pageIndex).getImgs().size() == 0) ? null : pics.get(pageIndex).getImgs().get(0);

        if (pic != null) {
            Bitmap bm = null;
            if (isLocal) {
                bm = Utils.getLocalBitmap(paper.getPaperID(), pic, bm);
                // The float cast avoids integer division. The factor scales the bitmap to device
                // width, e.g. a 720 px device and a 360x200 bitmap give 2.0 and a 400 px tall
                // view. A missing image file gives no bitmap, and the page shows no picture.
                if (bm != null) {
                    double widthX = (float) WholeMagDatas.getDeviceWidth() / bm.getWidth();
                    int bitmapHight = bm.getHeight();

                    workimageview.setImageBitmap(bm);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (bitmapHight * widthX), Gravity.CENTER);
                    workimageview.setLayoutParams(params);
                }
            } else {
                // Remote images are fetched by ImageDownloader into this view, using the
                // "news_detail_" prefix and the activity tag.
                ImageDownloader.getInstance().download("news_detail_", pic, workimageview, activityName);
            }
        }

        // With auto-scroll on, restart the runnable so it scrolls the child at the new position.
        // Removing it first keeps two chains from running and doubling the speed.
        if (auto_int % 2 == 1) {
            mHandler.removeCallbacks(ScrollRunnable);
            mHandler.post(ScrollRunnable);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.i("LOG_HOME", "NewsDetailActivity------onStop");
    }

    @Override
    protected void onDestroy() {
        Log.i("LOG_HOME", "NewsDetailActivity------onDestroy");
        // Stops pending scroll steps so none run after the activity is destroyed.
        mHandler.removeCallbacks(ScrollRunnable);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only drawing-cache bitmaps are recycled, not the bitmaps the image views display.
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

    }


/******************************************************************************
 * 手势滑动及事件捕获相关方法
 ******************************************************************************/
    private GestureDetector detector;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Gestures are checked before children see the event, so flings work over the ScrollViews. A
     * consumed fling is not passed down. An exception from the detector is ignored and the event
     * goes through normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (detector != null && detector.onTouchEvent(ev)) {
                return true;
            }
        } catch (Exception e) {

        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean result = true;

        // While the flipper auto-flips, or before the pages are loaded, flings are ignored but
        // still reported as consumed.
        if (!flipper.isFlipping() && pics != null) {
            // Mostly vertical moves return false and are left to the ScrollView.
            if (Math.abs(e1.getY() - e2.getY()) >= Math.abs(e1.getX()
                    - e2.getX())) {
                return false;
            }
            if (e1.getX() - e2.getX() > 50.0F) {// Fling left
                // position moves before the bounds check and is clamped back with a toast, e.g. 5
                // pages at 4 go to 5 and back to 4. addFlipper needs the new value.
                ++position;
                if (position >= pics.size()) {
                    position = pics.size() - 1;
                    Tools.showToast(context, "已是最后一条");
                } else {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.push_left_in));
                    // The new current page already has content; addFlipper(1) prepares the one
                    // after it before the flip.
                    addFlipper(1);
                    flipper.showNext();
                    // Set after showNext, so it takes effect from the following flip.
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.push_left_out));
                }
                result = true;
            } else if (e1.getX() - e2.getX() < -50.0F) {// Fling right
                // Mirror of the left case: at page 0 position is clamped back to 0 with a toast.
                --position;
                if (position < 0) {
                    position = 0;
                    Tools.showToast(context, "已是第一条");
                } else {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.push_right_in));
                    addFlipper(-1);
                    flipper.showPrevious();
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.push_right_out));
                }
                result = true;
            } else {
                // Horizontal moves of 50 px or less are not treated as flings.
                result = false;
            }
        }
        return result;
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

    /**
     * Created on the main thread, so the scroll runnable runs there.
     */
    Handler mHandler = new Handler();

    /**
     * Auto-scroll moves 1 px every 10 ms, about 100 px per second. It stops reposting when the
     * page's end is reached, that is when the scroll no longer moves.
     */
    private Runnable ScrollRunnable = new Runnable() {
        public void run() {
            // Scrolls the child at position, so after a fling it follows the new page.
            ScrollView scroll = (ScrollView) flipper.getChildAt(position);
            int off = scroll.getScrollY();
            scroll.scrollBy(0, 1);
            if (scroll.getScrollY() != off) {
                mHandler.postDelayed(this, 10);
            }
        }
    };

    /**
     * Back is handled like the header back button: the route depends on act, and without a
     * matching caller code only AppData.NEWS_DETAIL_BACK is set before finishing. Other keys get
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (act == AppData.MAIN_ACT_NUM) {
                    controller.Act2Main();
                } else if (act == AppData.SEARCH_ACT_NUM) {
                    controller.Act2Search();
                } else if (act == AppData.MARK_ACT_NUM) {
                    controller.Act2Collect();
                } else {
                    AppData.NEWS_DETAIL_BACK = true;
                }
                finish();
                break;
            }
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }


    /**
     * 控件点击处理机制
     */
    final Handler handler = new Handler();

    /**
     * Dispatches header clicks by view id.
     */
    public void myClickHandler(View target) {
        switch (target.getId()) {
            case R.id.news_detail_back: {
                if (act == AppData.MAIN_ACT_NUM) {
                    controller.Act2Main();
                } else if (act == AppData.SEARCH_ACT_NUM) {
                    controller.Act2Search();
                } else if (act == AppData.MARK_ACT_NUM) {
                    controller.Act2Collect();
                } else {
                    AppData.NEWS_DETAIL_BACK = true;
                }
                finish();
                break;
            }
            // Toggles the style; the new value is saved in onPause.
            case R.id.news_detail_style: {
                nightstyle = !nightstyle;
                resetnightstyle();
                break;
            }
            // The current index starts checked. Picking an item, e.g. "14#" at index 2, sets size
            // 14 on the three pair text views, and onPause saves the index.
            case R.id.news_detail_font: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("字体缩放");
                builder.setSingleChoiceItems(mItems, whichButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int wb) {
                                whichButton = wb;

                                tv.setTextSize(textsizes[whichButton]);
                                tv.invalidate();
                                tvnext.setTextSize(textsizes[whichButton]);
                                tvnext.invalidate();
                                tvpre.setTextSize(textsizes[whichButton]);
                                tvpre.invalidate();

                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            }
            case R.id.news_detail_auto: {
                // No children means no pages are loaded yet.
                if (flipper.getChildCount() == 0) {
                    Tools.showToast(context, "无数据！");
                } else {
                    // Each press flips the parity: odd starts scrolling, even stops it.
                    auto_int++;
                    if (auto_int % 2 == 1) {
                        mHandler.post(ScrollRunnable);
                    } else {
                        mHandler.removeCallbacks(ScrollRunnable);
                    }
                }
                break;
            }
            case R.id.news_detail_mark: {
                // Records an analytics event for every bookmark attempt.
                MobclickAgent.onEvent(context, "NewsCollect");
                boolean isNetworkEnable = Utils.CheckNetwork(this);
                // Remote papers need the network to bookmark; local ones do not.
                if (!(isNetworkEnable) && !isLocal) {
                    Tools.showToast(context, "请确认网络已经打开！");
                    return;
                }
                String thumbnail = null;
                // imageNull is checked first, which covers a null image list before
                // getImgs().size() is called.
                if (imageNull) {
                    thumbnail = null;
                } else if (pics != null &&
                        pics.get(position).getImgs().size() != 0) {
                    thumbnail = pics.get(position).getImgs().get(0);
                }

                if (paper != null) {// 保存书签
                    // Saves the current position, page number, paper data, thumbnail, title and
                    // current text. false means the bookmark already exists.
                    boolean flag = wmController.saveBookMark(position, paper
                                    .getPageNumber(), paper.getPaperID(), paper.getPostdate(),
                            thumbnail, newsTitle, paper.getPaperName(), tv.getText().toString());
                    // Set even when the bookmark already existed.
                    WholeMagDatas.bookmarkupdate = true;
                    Log.e("thumbnail", "thumbnail" + thumbnail);
                    Tools
                            .showToast(context, flag ? "添加成功，请在我的书签页面查阅！"
                                    : "书签已存在！");
                }
                break;
            }
        }
    }

}
