/*
 * Runs the reading features through real activities, each opened the way a user reaches it. It
 * covers the 热点 category list with paging, refresh, city switch and loss of network, and the
 * article reader with flinging, night style, font size, auto scroll and bookmarks. It also covers
 * the bookmark list with open, long-press delete and pull-to-refresh, article search, and articles
 * opened from bookmarks or from a local folder. start builds each newly started activity from its
 * intent and keeps its ActivityController in startedController, so a test can pause, stop, restart
 * or re-intent the screen it opened last. Image checks go by bitmap size: a served picture is 16 x
 * 16.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.component.MyListView;
import com.valrario.android.news.component.ScrollLayout;
import com.valrario.android.news.controller.WMController;
import com.valrario.android.news.tools.Tools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The four reading jobs of issue 4, each from the screen that opens it, against the stand-in server. */
public class ReadingTest extends AppTestCase {

	@Test
	public void categoryCellListsTheCitysArticlesPageByPage() {
		HotActivity hot = openCategory();
		MyListView list = (MyListView) hot.findViewById(R.id.hot_listview);
		// The header row, four articles and the 更多 footer.
		assertEquals(6, list.getAdapter().getCount());
		// news_type ends with a tab and then 热点; the city name sits before the tab, as the later
		// 北京\t热点 shows.
		assertTrue(text(hot, R.id.news_type).endsWith("\t热点"));
		// Row 1 is the first article, because row 0 is the header.
		assertEquals("新年第一天泉城迎客忙", rowText(list, 1, R.id.hot_list_title));
		assertEquals("齐鲁晚报\t2027-01-01", rowText(list, 1, R.id.hot_list_name));
		TextView more = (TextView) hot.findViewById(R.id.hot_load_more_tv);
		// 更多（1/2） reads as page 1 of 2.
		assertEquals("更多（1/2）", more.getText().toString());
		// ImageLoaders downloads each row's picture from the server and shows it in the row.
		waitFor("the first row's picture", () -> list.getChildCount() > 1
				&& served((ImageView) list.getChildAt(1).findViewById(R.id.hot_list_image)));

		View footer = hot.findViewById(R.id.hot_load_more_layout);
		footer.performClick();
		// Page 2 adds two articles, so the count goes from 6 to 8.
		waitFor("the second page", () -> list.getAdapter().getCount() == 8);
		assertEquals("更多（2/2）", more.getText().toString());
		footer.performClick();
		// A third load past page 2 only shows the toast, and the count stays at 8.
		waitFor("the end of the list", () -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, list.getAdapter().getCount());

		// Position 1 with the adapter's own row view opens the first article.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(hot).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("新年第一天泉城迎客忙", detail.getStringExtra("Title"));
		Paper paper = detail.getParcelableExtra("PAPER_OBJECT");
		assertEquals("103", paper.getPaperID());
		// The reader is given the row's paper id and page number along with its title.
		assertEquals(1, paper.getPageNumber());
	}

	@Test
	public void categoryListScrollsRefreshesAndSwitchesCity() {
		HotActivity hot = openCategory();
		MyListView list = (MyListView) hot.findViewById(R.id.hot_listview);
		// Dragging the list to its end loads the next page too; 刷新 goes back to page 1.
		long t = SystemClock.uptimeMillis();
		// The events go straight to the list, 0, 500 and 1000 ms after t, with the finger moving
		// 100 pixels up from y 300 to 200.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 20, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20, 200, 0));
		waitFor("the second page", () -> list.getAdapter().getCount() == 8);
		hot.findViewById(R.id.hot_refresh).performClick();
		// 刷新 drops page 2: the count returns to 6 and the footer text returns to 1/2.
		waitFor("page 1 again", () -> list.getAdapter().getCount() == 6);
		assertEquals("更多（1/2）", text(hot, R.id.hot_load_more_tv));
		// Two quick taps on 更多: page 2 comes once, then the end.
		View footer = hot.findViewById(R.id.hot_load_more_layout);
		// Two clicks in a row with no wait between them.
		footer.performClick();
		footer.performClick();
		waitFor("both loads", () -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast()));
		// The count staying at 8, not 10, shows that page 2's rows were added only once.
		assertEquals(8, list.getAdapter().getCount());

		// The floating city button lists the cities; a city is saved and its news loaded.
		Application app = RuntimeEnvironment.getApplication();
		// As on the papers screen, the city button is a view added to the window manager; the
		// first ImageView there is taken.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View cityButton = windows.stream().filter(v -> v instanceof ImageView).findFirst().get();
		cityButton.performClick();
		ListView cities = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.paper_city_list);
		assertEquals("北京", rowText(cities, 2, R.id.paper_city_item_name));
		// A null view at position 2 selects 北京, whose answer is empty.
		cities.performItemClick(null, 2, 2);
		waitFor("北京's answer", () -> hot.findViewById(R.id.hot_content_null).getVisibility() == View.VISIBLE);
		assertEquals("内容为空！", text(hot, R.id.hot_content_null));
		// An empty answer hides the list and shows the 内容为空！ notice instead.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("北京\t热点", text(hot, R.id.news_type));
		SharedPreferences settings = hot.getSharedPreferences("wm_setting", 0);
		// The choice is already written to wm_setting: the city at position 2 is saved as id 3.
		assertEquals(3, settings.getInt("wm_city_id", 0));

		cityButton.performClick();
		// Position 1, 青岛; the popup is reached through the earlier cities reference, after the
		// button was clicked again.
		cities.performItemClick(null, 1, 1);
		waitFor("青岛's news", () -> list.getVisibility() == View.VISIBLE);
		assertEquals("青岛\t热点", text(hot, R.id.news_type));
		// 4 items here are the header, two articles and the footer; the footer is counted even
		// though it is hidden.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("青岛港集装箱吞吐量创新高", rowText(list, 1, R.id.hot_list_title));
		assertEquals(View.GONE, hot.findViewById(R.id.hot_load_more_layout).getVisibility());
		assertEquals("青岛", settings.getString("wm_city_name", null));

		// Brought back with another type, it shows that type's news.
		startedController.pause().stop();
		// startedController still holds the HotActivity controller from openCategory. The screen
		// is paused and stopped, then given a new intent with type 3, 生活, and restarted and
		// resumed, the way it is brought back from another screen.
		Intent other = new Intent(hot, HotActivity.class).putExtra("news_type_id", 3).putExtra("news_type_name", "生活");
		startedController.newIntent(other).restart().resume();
		waitFor("生活's news", () -> text(hot, R.id.news_type).endsWith("\t生活"));

		setNetwork(-1);
		// After setNetwork(-1), 刷新 shows the network toast at once, so no wait is needed before
		// reading it.
		hot.findViewById(R.id.hot_refresh).performClick();
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowPicturesArrivingAfterAnArticleOpensKeepTheirRowLayout() throws Exception {
		HotActivity hot = openCategory();
		ListView list = (ListView) hot.findViewById(R.id.hot_listview);
		// Image downloads queue up until released, so the rows' pictures arrive after the article's
		// download has started.
		CountDownLatch hold = new CountDownLatch(1);
		// A task that blocks on the latch occupies AsyncTask's serial executor, which runs one
		// task at a time, so every task queued behind it waits until countDown.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		try {
			hot.findViewById(R.id.hot_load_more_layout).performClick();
			waitFor("the second page", () -> list.getAdapter().getCount() == 8);
			// Child 1 is the first article row on screen, because child 0 is the header.
			list.performItemClick(list.getChildAt(1), 1, 1);
			NewsDetailActivity detail = start(hot, NewsDetailActivity.class);
			ViewFlipper flipper = (ViewFlipper) detail.findViewById(R.id.news_detail_flipper);
			waitFor("the article", () -> flipper.getVisibility() == View.VISIBLE && flipper.getChildCount() > 0);
		} finally {
			// countDown sits in finally, so the executor is released even when an assertion above
			// fails and later work is not left queued behind the latch.
			hold.countDown();
		}
		waitFor("the row's picture", () -> served((ImageView) list.getChildAt(1).findViewById(R.id.hot_list_image)));
		letDownloadsFinish();
		// The late picture must keep the row image's LinearLayout.LayoutParams after the article
		// screen has opened.
		assertTrue(list.getChildAt(1).findViewById(R.id.hot_list_image).getLayoutParams() instanceof LinearLayout.LayoutParams);
	}

	@Test
	public void articleShowsTextAndImageAndFlingsAndMarks() {
		NewsDetailActivity detail = openArticle();
		ViewFlipper flipper = (ViewFlipper) detail.findViewById(R.id.news_detail_flipper);
		assertEquals("新年第一天泉城迎客忙", text(detail, R.id.news_detail_title));
		// One flipper page per article, starting on the first.
		assertEquals(2, flipper.getChildCount());
		assertEquals(0, flipper.getDisplayedChild());
		// A leading newline, each paragraph on its own line with four spaces, and a trailing
		// newline.
		assertEquals("\n    新年第一天，泉城各大景区迎来客流高峰。\n    趵突泉和大明湖景区游客量同比明显增长。\n",
				articleText(flipper, 0));
		// ImageDownloader fetches the article's first image through the AndroidHttpClient stand-in.
		waitFor("the article's image", () -> served(articleImage(flipper, 0)));

		// A fling from 400 to 100 swipes left and moves to the next article; a fling from 100 to
		// 400 goes back.
		fling(detail, 400, 100);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("趵突泉新春灯会亮灯", text(detail, R.id.news_detail_title));
		assertTrue(articleText(flipper, 1).contains("趵突泉新春灯会今晚正式亮灯。"));
		// The page left keeps its text.
		fling(detail, 100, 400);
		// The first article's page stays in the flipper, and its text is kept when the reader
		// leaves it.
		assertTrue(articleText(flipper, 1).contains("趵突泉新春灯会今晚正式亮灯。"));
		fling(detail, 400, 100);
		// Back on the screen, the pages are loaded again and the reader stays on the one flung to.
		View before = flipper.getChildAt(0);
		// The old first page is kept above so the reload can be seen as a new child object; after
		// the restart the reader still shows index 1 and its title.
		startedController.pause().stop().restart().resume();
		waitFor("the reload", () -> flipper.getChildAt(0) != before);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("趵突泉新春灯会亮灯", text(detail, R.id.news_detail_title));
		fling(detail, 400, 100);
		// At the last article another left fling only toasts and keeps the index; at the first
		// article a right fling does the same, as checked below.
		assertEquals("已是最后一条", ShadowToast.getTextOfLatestToast());
		assertEquals(1, flipper.getDisplayedChild());
		fling(detail, 100, 400);
		assertEquals("新年第一天泉城迎客忙", text(detail, R.id.news_detail_title));
		fling(detail, 100, 400);
		assertEquals("已是第一条", ShadowToast.getTextOfLatestToast());
		assertEquals(0, flipper.getDisplayedChild());

		detail.findViewById(R.id.news_detail_mark).performClick();
		assertEquals("添加成功，请在我的书签页面查阅！", ShadowToast.getTextOfLatestToast());
		// The second tap finds the existing mark and saves nothing, so exactly one mark remains.
		detail.findViewById(R.id.news_detail_mark).performClick();
		assertEquals("书签已存在！", ShadowToast.getTextOfLatestToast());
		List<WMPaper> marks = WMController.getController(detail).getBookMark();
		assertEquals(1, marks.size());
		WMPaper mark = marks.get(0);
		assertEquals("新年第一天泉城迎客忙", mark.getNewsTitle());
		// Position 0 is the article's index on its page; paper 103 and page 1 come from the list
		// row it was opened from.
		assertEquals("103|1|0|2027-01-01|齐鲁晚报", mark.getPaperID() + "|" + mark.getPageNumber() + "|" + mark.getPosition()
				+ "|" + mark.getPostdate() + "|" + mark.getPaperName());
		// The mark stores the article's first image URL on the server as its thumbnail.
		assertEquals(server.baseUrl() + "NPI/images/red.png", mark.getThumbnail());
	}

	@Test
	public void articleStyleAndFontAreKeptAndAutoScrollToggles() {
		NewsDetailActivity detail = openArticle();
		// One tap switches to night style, a dark grey background of rgb(38, 38, 38).
		detail.findViewById(R.id.news_detail_style).performClick();
		assertEquals(Color.rgb(38, 38, 38), ((ColorDrawable) detail.findViewById(R.id.news_detail).getBackground()).getColor());
		detail.findViewById(R.id.news_detail_font).performClick();
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing item 0 of the size list gives 10 sp; the text size in pixels divided by
		// scaledDensity is compared to within 0.01.
		sizes.getListView().performItemClick(null, 0, 0);
		ViewFlipper flipper = (ViewFlipper) detail.findViewById(R.id.news_detail_flipper);
		assertEquals(10f, articleView(flipper, 0).getTextSize() / detail.getResources().getDisplayMetrics().scaledDensity, 0.01);

		detail.findViewById(R.id.news_detail_auto).performClick();
		ScrollView page = (ScrollView) flipper.getChildAt(0);
		// Auto scroll runs on the main looper, so the wait ends once the page has moved more than
		// 5 pixels.
		waitFor("the page to scroll", () -> page.getScrollY() > 5);
		detail.findViewById(R.id.news_detail_auto).performClick();
		int stopped = page.getScrollY();
		// After auto scroll is turned off, 300 ms of looper time must leave the scroll position
		// unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(stopped, page.getScrollY());
		// Turned on again it stops at the page's end; from the top again, leaving the screen stops it.
		detail.findViewById(R.id.news_detail_auto).performClick();
		// Two minutes of looper time are enough to reach the end, and afterwards no task is left
		// scheduled, which Robolectric reports as a next task time of zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(page.getScrollY() > stopped);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		// The page is put back at its top before the two taps that follow.
		page.scrollTo(0, 0);
		detail.findViewById(R.id.news_detail_auto).performClick();
		detail.findViewById(R.id.news_detail_auto).performClick();
		// Low memory frees what it can without holding up the screen.
		long start = System.nanoTime();
		// onLowMemory is timed with nanoTime and must return within one second.
		detail.onLowMemory();
		assertTrue(System.nanoTime() - start < 1_000_000_000L);

		// Both settings live in wm_setting, and the next article opens with them.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key finishes the activity; the controller then runs pause, stop and destroy,
		// after which 300 ms of looper time must leave the scroll position where it was.
		assertTrue(detail.isFinishing());
		startedController.pause().stop().destroy();
		int left = page.getScrollY();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(left, page.getScrollY());
		SharedPreferences settings = detail.getSharedPreferences("wm_setting", 0);
		// Night style is saved as WM_READ_NIGHT true and the chosen size index 0 as WM_READ_FONT;
		// 6 is only the default passed to this read.
		assertTrue(settings.getBoolean("WM_READ_NIGHT", false));
		assertEquals(0, settings.getInt("WM_READ_FONT", 6));
		// A fresh article screen opens with the dark background read back from those settings.
		NewsDetailActivity next = openArticle();
		assertEquals(Color.rgb(38, 38, 38), ((ColorDrawable) next.findViewById(R.id.news_detail).getBackground()).getColor());
	}

	@Test
	public void bookmarksListOpenDeleteAndPullToRefresh() {
		WMController store = WMController.getController(RuntimeEnvironment.getApplication());
		// Two marks are saved through the controller before the screen opens: the first on page 1
		// at position 0, the second on page 2 at position 1.
		store.saveBookMark(0, 1, "103", "2027-01-01", server.baseUrl() + "NPI/images/red.png", "新年第一天泉城迎客忙", "齐鲁晚报", "新年第一天");
		store.saveBookMark(1, 2, "102", "2026-12-31", server.baseUrl() + "NPI/images/brown.png", "年货市场人气渐旺", "齐鲁晚报", "临近新年");
		MainActivity main = mainScreen();
		main.findViewById(R.id.main_collect).performClick();
		MarkActivity marks = start(main, MarkActivity.class);
		MyListView list = (MyListView) marks.findViewById(R.id.mark_bookList);
		waitFor("the bookmarks", () -> list.getAdapter() != null);
		// Row 0 is the refresh header; the bookmarks follow, oldest first.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("新年第一天泉城迎客忙", rowText(list, 1, R.id.mark_item_title));
		assertEquals("齐鲁晚报\t2027-01-01", rowText(list, 1, R.id.mark_item_paper));
		assertEquals("年货市场人气渐旺", rowText(list, 2, R.id.mark_item_title));

		// The on-screen row, position 1 and id 0 are passed; the reader is given the mark's paper
		// id, page and position.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(marks).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		Paper paper = detail.getParcelableExtra("PAPER_OBJECT");
		assertEquals("103|1|0", paper.getPaperID() + "|" + paper.getPageNumber() + "|" + paper.getPosition());
		// The bookmark list sends paper_act 2; the search screen sends 1, as a later test checks.
		assertEquals(2, detail.getIntExtra("paper_act", -1));

		// A long press on the second bookmark asks, then deletes it.
		View row = list.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		// DOWN, then 1000 ms of looper time so the long-press timeout passes, then UP at the same
		// point.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, row.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20, row.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// No activity is started, so the press was taken as a long press and not as a tap.
		assertNull(shadowOf(marks).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该收藏？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the confirmation the list holds the header and one mark, and the database keeps
		// only the first mark.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(1, store.getBookMark().size());
		assertEquals("新年第一天泉城迎客忙", store.getBookMark().get(0).getNewsTitle());

		// Pulled down past its height, the header refreshes, and closes after a second.
		View header = list.getChildAt(0);
		int closed = header.getPaddingTop();
		// A negative top padding is what hides the header.
		assertTrue(closed < 0);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_DOWN, 20, 5, 0));
		// closed is negative, so 5 - closed * 4 lies below 5; with closed at -60, for example, the
		// finger moves from y 5 to 245, four times the header's height.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_MOVE, 20, 5 - closed * 4, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, 20, 5 - closed * 4, 0));
		assertEquals(0, header.getPaddingTop());
		TextView tips = (TextView) header.findViewById(R.id.head_tipsTextView);
		assertEquals("正在刷新...", tips.getText().toString());
		// The header closes back to its original padding on its own, and its time line then starts
		// with 最近更新:.
		waitFor("the header to close", () -> header.getPaddingTop() == closed);
		assertTrue(((TextView) header.findViewById(R.id.head_lastUpdatedTextView)).getText().toString().startsWith("最近更新:"));

		// With no bookmarks left the screen says so.
		store.deleteBookMark("103", 1, "2027-01-01", 0);
		// The last mark was deleted through the store; clicking main_collect opens a new
		// MarkActivity, which shows the empty notice and hides the list.
		main.findViewById(R.id.main_collect).performClick();
		MarkActivity empty = start(main, MarkActivity.class);
		waitFor("the empty notice", () -> empty.findViewById(R.id.mark_book_null).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.mark_bookList).getVisibility());
	}

	@Test
	public void searchListsMatchingArticlesAndRefusesAnEmptyWord() {
		MainActivity main = mainScreen();
		main.findViewById(R.id.main_search).performClick();
		SearchActivity search = start(main, SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.searchlist);
		((EditText) search.findViewById(R.id.search_edit)).setText("冬季");
		search.findViewById(R.id.search_submit).performClick();
		waitFor("the results", () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		// Five results for 冬季; row 0 carries title, description, paper name and date.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("冬季蔬菜价格保持平稳", rowText(list, 0, R.id.search_title));
		assertEquals("入冬以来本市蔬菜供应充足，价格与上月基本持平。", rowText(list, 0, R.id.search_dec));
		assertEquals("齐鲁晚报", rowText(list, 0, R.id.search_papername));
		assertEquals("2026-11-30", rowText(list, 0, R.id.search_postdate));
		assertEquals("冬季供暖温度达标", rowText(list, 1, R.id.search_title));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("冬季蔬菜价格保持平稳", detail.getStringExtra("Title"));
		// Search sends paper_act 1, and the reader is given paper 101, page 2.
		assertEquals(1, detail.getIntExtra("paper_act", -1));
		Paper paper = detail.getParcelableExtra("PAPER_OBJECT");
		assertEquals("101|2", paper.getPaperID() + "|" + paper.getPageNumber());

		((EditText) search.findViewById(R.id.search_edit)).setText("");
		// An empty word still goes through submit and comes back as an empty answer: the toast,
		// the empty notice shown and the list hidden.
		search.findViewById(R.id.search_submit).performClick();
		waitFor("the empty answer", () -> "搜索新闻为空！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_content_null).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		setNetwork(-1);
		// With the network off, submit only toasts, so the toast can be read without waiting.
		search.findViewById(R.id.search_submit).performClick();
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarkedArticleOpensByPositionOrShowsTheError() {
		WMController store = WMController.getController(RuntimeEnvironment.getApplication());
		store.saveBookMark(1, 1, "103", "2027-01-01", "", "趵突泉新春灯会亮灯", "齐鲁晚报", "");
		// The first mark points at position 1 on page 1 of paper 103; the second points at page 9,
		// for which the reader ends in its error view, as checked below.
		store.saveBookMark(0, 9, "103", "2027-01-01", "", "不存在的一版", "齐鲁晚报", "");
		MainActivity main = mainScreen();
		main.findViewById(R.id.main_collect).performClick();
		MarkActivity marks = start(main, MarkActivity.class);
		MyListView list = (MyListView) marks.findViewById(R.id.mark_bookList);
		waitFor("the bookmarks", () -> list.getAdapter() != null);
		// No title is passed from a bookmark: the article is the one at its position.
		list.performItemClick(list.getChildAt(1), 1, 0);
		// The reader opens at flipper index 1, the mark's position, with that article's title.
		NewsDetailActivity detail = start(marks, NewsDetailActivity.class);
		ViewFlipper flipper = (ViewFlipper) detail.findViewById(R.id.news_detail_flipper);
		waitFor("the article", () -> flipper.getVisibility() == View.VISIBLE && flipper.getChildCount() > 0);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("趵突泉新春灯会亮灯", text(detail, R.id.news_detail_title));

		// Row 2 is the page-9 mark: loading fails, so the error view shows while the loading view
		// and the flipper are both hidden.
		list.performItemClick(list.getChildAt(2), 2, 1);
		NewsDetailActivity missing = start(marks, NewsDetailActivity.class);
		waitFor("the error", () -> missing.findViewById(R.id.news_detail_error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, missing.findViewById(R.id.news_detail_loading).getVisibility());
		assertEquals(View.GONE, missing.findViewById(R.id.news_detail_flipper).getVisibility());
	}

	@Test
	public void localPageWithoutItsImageFileOpensAndItsBookmarkKeepsTheImage() throws Exception {
		// The test writes page 1 of paper 77 as 1.xml into this folder; the reader opened with
		// PAPER_LOCAL set loads both of its articles from there.
		File dir = new File(Tools.getSDPath() + "77");
		dir.mkdirs();
		Files.write(new File(dir, "1.xml").toPath(), ("<page><pics><pic><title>甲</title><thumbnail>http://h/a.png</thumbnail>"
				+ "<content><p>一</p></content></pic><pic><title>乙</title><content><p>二</p></content></pic></pics></page>")
				.getBytes(StandardCharsets.UTF_8));
		// The Paper's values make the reader open on the second article, as flipper index 1 below
		// shows.
		Intent local = new Intent().putExtra("PAPER_LOCAL", true)
				.putExtra("PAPER_OBJECT", new Paper("77", "本地报", null, "2027-01-01", 1, 1, null));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, local).setup().get();
		ViewFlipper flipper = (ViewFlipper) detail.findViewById(R.id.news_detail_flipper);
		// The folder holds no image file for the first article's thumbnail, yet both articles
		// load.
		waitFor("the article", () -> flipper.getVisibility() == View.VISIBLE && flipper.getChildCount() == 2);
		assertEquals(1, flipper.getDisplayedChild());
		fling(detail, 100, 400);
		assertEquals("甲", text(detail, R.id.news_detail_title));
		detail.findViewById(R.id.news_detail_mark).performClick();
		// The mark takes 甲's image URL from the XML as its thumbnail.
		assertEquals("http://h/a.png", WMController.getController(detail).getBookMark().get(0).getThumbnail());
	}

	// ------------------------------------------------------------------ helpers

	/** Image downloads still running would land in the next test, on views of this one. */
	/** The main screen, built directly: its buttons need no start-up data. */
	private MainActivity mainScreen() {
		// The version is set to 1.0 before setup runs the start-up check.
		server.setCurrentVersion("1.0");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Main screen → 热点, its first page loaded. */
	private HotActivity openCategory() {
		server.setCurrentVersion("1.0");
		MainActivity main = startMainScreen().get();
		// The scroll layout's first child is the first screen of category cells; cell 0 opens
		// HotActivity, which the start call below expects.
		GridView grid = (GridView) ((ScrollLayout) main.findViewById(R.id.scroll_views)).getChildAt(0)
				.findViewById(R.id.main_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		HotActivity hot = start(main, HotActivity.class);
		ListView list = (ListView) hot.findViewById(R.id.hot_listview);
		// The wait asks for a count above 1, not just an adapter, before the first page is taken
		// as loaded.
		waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return hot;
	}

	/** Main screen → 热点 → the first article, as a user opens it. */
	private NewsDetailActivity openArticle() {
		HotActivity hot = openCategory();
		ListView list = (ListView) hot.findViewById(R.id.hot_listview);
		// Position 1 is the first article, after the header.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		NewsDetailActivity detail = start(hot, NewsDetailActivity.class);
		ViewFlipper flipper = (ViewFlipper) detail.findViewById(R.id.news_detail_flipper);
		waitFor("the article", () -> flipper.getVisibility() == View.VISIBLE && flipper.getChildCount() > 0);
		return detail;
	}

	/** A page's views: ScrollView > LinearLayout of [page number, FrameLayout with the image, text]. */
	private static TextView articleView(ViewFlipper flipper, int page) {
		// Index 2 of the page's column is the text view.
		return (TextView) ((ViewGroup) ((ViewGroup) flipper.getChildAt(page)).getChildAt(0)).getChildAt(2);
	}

	private static String articleText(ViewFlipper flipper, int page) {
		return articleView(flipper, page).getText().toString();
	}

	private static ImageView articleImage(ViewFlipper flipper, int page) {
		ViewGroup column = (ViewGroup) ((ViewGroup) flipper.getChildAt(page)).getChildAt(0);
		// Index 1 of the column is the FrameLayout, whose child 0 is the image.
		return (ImageView) ((ViewGroup) column.getChildAt(1)).getChildAt(0);
	}

	/** Whether the view shows an image the server served (16 x 16; the loading picture is larger). */
	private static boolean served(ImageView view) {
		// Anything that is not a BitmapDrawable, including no drawable at all, counts as not
		// served.
		Bitmap shown = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
		return shown != null && shown.getWidth() == 16 && shown.getHeight() == 16;
	}

	/** A quick horizontal swipe across the screen. */
	private static void fling(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Three events 20 ms apart along an almost level line, y 300 to 304, sent to the activity
		// so it sees a quick horizontal swipe.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 302, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 304, 0));
	}

	/** The controller of the activity start built last, to drive its lifecycle on. */
	private ActivityController<?> startedController;

	/** Builds the activity that the given one started first, which must be of that class. */
	<T extends Activity> T start(Activity from, Class<T> type) {
		Intent intent = started(from, type);
		// setup runs create, start and resume; each call replaces the controller kept in
		// startedController, so only the screen built last can be driven from it.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		startedController = controller;
		return controller.get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String rowText(AdapterView<?> list, int row, int id) {
		// The row is built fresh from the adapter, so rows that are not on screen can be read too.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
