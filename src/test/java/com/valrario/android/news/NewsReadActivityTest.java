/*
 * Robolectric test of NewsReadActivity opened from the paper search row. It waits for the three
 * pages, then taps article areas, flings, drags the seekbar, uses the directory popup, and picks
 * the menu items. Each step is checked through started intents, toasts and the ViewFlipper's
 * displayed child. Area taps are given in the paper's 350-by-550 space and scaled by
 * WholeMagDatas.screenWidth and screenHeight to screen pixels.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.component.WMDrawLineView;
import com.valrario.android.news.data.WholeMagDatas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The page reader: pages, article areas, flings, the seekbar and its directory popup, the menu. */
public class NewsReadActivityTest extends PapersTestCase {

	@Test
	public void pagesAreasFlingsSeekbarAndMenu() {
		// Starting with no subscriptions means the paper this test subscribes is the first entry
		// in the collection it reads back.
		unsubscribeAll();
		PaperActivity papers = openPapers();
		searchRow(papers, 0).findViewById(R.id.paper_search_item_read).performClick();
		ActivityController<NewsReadActivity> screen = Robolectric.buildActivity(NewsReadActivity.class,
				started(papers, NewsReadActivity.class)).setup();
		NewsReadActivity reader = waitForPages(screen.get());
		ViewFlipper pages = (ViewFlipper) reader.findViewById(R.id.news_read_view_flipper);
		assertEquals(3, pages.getChildCount());
		assertEquals("齐鲁晚报\t2027-01-01", ((TextView) reader.findViewById(R.id.news_read_title)).getText().toString());

		// Tapping the second article's area on page 1 opens it (the paper's areas are x, y, width, height).
		WMDrawLineView areas = areas(pages, 0);
		// The scale is 175/350 of the width and 410/550 of the height; on a 700-by-1100 screen the
		// tap lands at 350, 820.
		tap(areas, 175f * WholeMagDatas.screenWidth / 350, 410f * WholeMagDatas.screenHeight / 550);
		// The tapped area belongs to paper 103, page 1, position 1, and its preview address
		// carries the same paper and page.
		Paper article = started(reader, NewsDetailActivity.class).getParcelableExtra("PAPER_OBJECT");
		assertEquals("103", article.getPaperID());
		assertEquals(1, article.getPageNumber());
		assertEquals(1, article.getPosition());
		assertTrue(article.getPreview().endsWith("previewPaperServlet?paper_id=103&page=1"));

		// Flings turn the pages, and stop at either end.
		fling(reader, 100, 300);
		assertEquals("已是第一页", ShadowToast.getTextOfLatestToast());
		// Leftward flings go forward: two reach index 2, the last of three, and a third only shows
		// the last-page toast.
		fling(reader, 300, 100);
		fling(reader, 300, 100);
		assertEquals(2, pages.getDisplayedChild());
		fling(reader, 300, 100);
		assertEquals("已是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(2, pages.getDisplayedChild());

		// Dragging the seekbar shows the page's title above it; letting go turns to that page.
		SeekBar seekbar = (SeekBar) reader.findViewById(R.id.news_read_seekbar);
		// Three pages give a max of 2, so the bar's middle maps to progress 1, the page whose
		// title is 第2版.
		assertEquals(2, seekbar.getMax());
		float middle = seekbar.getWidth() / 2f;
		seekbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 5, 0));
		PopupWindow popup = shadowOf(reader.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("第2版  国际", ((TextView) popup.getContentView().findViewById(R.id.pop_window_title)).getText().toString());
		// Letting go turns the flipper to index 1.
		seekbar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, middle, 5, 0));
		assertEquals(1, pages.getDisplayedChild());

		// A tap on the popup opens that page's articles.
		popup.getContentView().findViewById(R.id.pop_window_container).performClick();
		article = started(reader, NewsDetailActivity.class).getParcelableExtra("PAPER_OBJECT");
		assertEquals(2, article.getPageNumber());
		assertTrue(article.getPreview().endsWith("previewPaperServlet?paper_id=103&page=2"));

		// Leaving the reader and coming back loads the pages again, at the page it showed.
		View before = pages.getChildAt(0);
		// A full stop and restart cycle; new child views show the pages were rebuilt, and the
		// displayed index stays 1.
		screen.pause().stop().restart().start().resume();
		waitFor("the pages again", () -> pages.getChildAt(0) != before);
		assertEquals(1, pages.getDisplayedChild());

		// Menu: 订阅 subscribes; 目录 shows the current page in the popup; 往期 opens the calendar.
		shadowOf(reader).clickMenuItem(2);
		assertEquals("已添加到订阅列表中！", ShadowToast.getTextOfLatestToast());
		WMPaper subscribed = WholeMagDatas.getUserCollectionForm("null", 1).getNewspapers().get(0);
		assertEquals("齐鲁晚报", subscribed.getPaperName());
		shadowOf(reader).clickMenuItem(3);
		popup = shadowOf(reader.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("第2版  国际", ((TextView) popup.getContentView().findViewById(R.id.pop_window_title)).getText().toString());
		shadowOf(reader).clickMenuItem(4);
		Intent calendar = started(reader, CalendarActivity.class);
		assertEquals(Intent.ACTION_PICK, calendar.getAction());
		// Opening the calendar with ACTION_PICK also finishes the reader.
		assertTrue(reader.isFinishing());
	}

	/** The areas view over page index, with its areas worked out (the view does it when drawn). */
	static WMDrawLineView areas(ViewFlipper pages, int index) {
		// Each flipper child holds the page layout as its first child, and the areas view is that
		// layout's child 1.
		ViewGroup page = (ViewGroup) ((ViewGroup) pages.getChildAt(index)).getChildAt(0);
		WMDrawLineView areas = (WMDrawLineView) page.getChildAt(1);
		// Drawing onto a small bitmap makes the view work out its areas, which taps are matched
		// against.
		areas.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		return areas;
	}

	/** A quick horizontal swipe across the reader, from x to toX. */
	private static void fling(NewsReadActivity reader, float x, float toX) {
		// Down at x, a move halfway at 20 ms, up at toX at 40 ms: 200 pixels in 40 ms at a fixed y
		// of 200, fast enough to count as a fling.
		reader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, 200, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}
}
