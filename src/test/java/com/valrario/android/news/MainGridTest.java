/*
 * Robolectric tests that send raw MotionEvents to the main window's decor view to long-press, drag
 * and drop category cells, then read the names back from each page's grid adapter. A press is held
 * by advancing the main looper one second, so the long press fires before the move. A move to the
 * screen's right edge switches ScrollLayout to the second page, which Configure.curentPage shows.
 * Touch points come from center, which uses the cells' positions in the window.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valrario.android.news.bean.WMType;
import com.valrario.android.news.component.ScrollLayout;
import com.valrario.android.news.tools.Configure;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;


/**
 * The main screen's grid: a long press and a drag reorder the categories, on one page or across
 * the two, and the refresh button rebuilds the grid.
 */
public class MainGridTest extends AppTestCase {

	@Test
	public void dragExchangesCellsOnAPageAndAcrossPages() {
		MainActivity main = startMainScreen().get();
		GridView first = grid(main, 0);
		GridView second = grid(main, 1);
		// The names are captured before any drag, so later checks compare the cells' new positions
		// against them.
		String hot = name(first, 0), life = name(first, 2), fourthOfSecond = name(second, 1);

		View decor = main.getWindow().getDecorView();
		int[] from = center(first.getChildAt(2));
		touch(decor, MotionEvent.ACTION_DOWN, from);
		// Advancing one second of looper time lets the long-press delay pass, so the cell is
		// picked up.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int[] to = center(first.getChildAt(0));
		touch(decor, MotionEvent.ACTION_MOVE, to);
		touch(decor, MotionEvent.ACTION_UP, to);
		// Dropping position 2 on position 0 swaps the two cells: life goes to 0 and hot goes to 2.
		assertEquals(life, name(first, 0));
		assertEquals(hot, name(first, 2));
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		// To the screen's right edge: the second page comes, and the drop lands on its cell.
		touch(decor, MotionEvent.ACTION_DOWN, center(first.getChildAt(0)));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int[] edge = center(first.getChildAt(2));
		// Two pixels inside the right edge triggers the page change; y stays on the dragged cell's
		// row.
		edge[0] = decor.getWidth() - 2;
		touch(decor, MotionEvent.ACTION_MOVE, edge);
		// The page switches during the move, before any drop.
		assertEquals(1, Configure.curentPage);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The drop uses the coordinates of first's child 1, which on the now-shown second page hit
		// its position 1. That cell and the dragged one (life, at page one position 0) trade
		// places.
		touch(decor, MotionEvent.ACTION_UP, center(first.getChildAt(1)));
		assertEquals(fourthOfSecond, name(first, 0));
		assertEquals(life, name(second, 1));

		// Refresh rebuilds both pages in the server's order.
		main.findViewById(R.id.main_refresh).performClick();
		// Refresh builds new grid views, so a changed grid instance marks it done. hot at position
		// 0 again shows the server's order replaced the drags.
		waitFor("the grid to be rebuilt", () -> grid(main, 0) != first);
		assertNotSame(first, grid(main, 0));
		assertEquals(hot, name(grid(main, 0), 0));
	}

	@Test
	public void blankCellsAreNeitherDroppedOnNorPickedUp() {
		MainActivity main = startMainScreen().get();
		GridView first = grid(main, 0);
		GridView second = grid(main, 1);
		String fifth = name(first, 4), ninth = name(second, 0);
		View decor = main.getWindow().getDecorView();

		// The fifth category dragged to the second page and dropped on its blank cell stays put.
		touch(decor, MotionEvent.ACTION_DOWN, center(first.getChildAt(4)));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int[] edge = center(first.getChildAt(4));
		edge[0] = decor.getWidth() - 2;
		touch(decor, MotionEvent.ACTION_MOVE, edge);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The drop lands on the second page's position 4, a blank cell with an empty name, so
		// neither cell moves.
		touch(decor, MotionEvent.ACTION_UP, center(first.getChildAt(4)));
		assertEquals(1, Configure.curentPage);
		assertEquals(fifth, name(first, 4));
		assertEquals("", name(second, 4));

		// A long press on a blank cell picks nothing up.
		ScrollLayout pages = (ScrollLayout) main.findViewById(R.id.scroll_views);
		pages.computeScroll(); // as the next frame's draw does: the second page is shown
		touch(decor, MotionEvent.ACTION_DOWN, center(second.getChildAt(4)));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(decor, MotionEvent.ACTION_MOVE, center(second.getChildAt(0)));
		touch(decor, MotionEvent.ACTION_UP, center(second.getChildAt(0)));
		// The long press on the blank cell picked nothing up, so the move and drop over position 0
		// leave ninth in place.
		assertEquals(ninth, name(second, 0));
		assertEquals("", name(second, 4));

		// Back on the first page the category still opens.
		pages.snapToScreen(0);
		// After the page snaps back, clicking position 4 opens HotActivity with that category's
		// name, so the refused drop left the cell working.
		first.performItemClick(first.getChildAt(4), 4, 4);
		assertEquals(fifth, started(main, HotActivity.class).getStringExtra("news_type_name"));
	}

	private static GridView grid(MainActivity main, int page) {
		return (GridView) ((ViewGroup) main.findViewById(R.id.scroll_views)).getChildAt(page)
				.findViewById(R.id.main_gridview);
	}

	private static String name(GridView grid, int position) {
		return ((WMType) grid.getAdapter().getItem(position)).getName();
	}

	private static int[] center(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Window location plus half the size gives the cell's center in the coordinates the decor
		// view receives.
		return new int[] { location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2 };
	}

	private static void touch(View decor, int action, int[] point) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with meta state 0. The event is recycled after
		// dispatch because obtain takes it from a pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
		decor.dispatchTouchEvent(event);
		event.recycle();
	}
}
