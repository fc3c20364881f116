/*
 * Base for tests that reach the newspaper screens the way a user does. openMain builds the main
 * screen, openPapers taps 读报 and waits for PaperActivity's search list, and read goes on to the
 * reader and waits for its pages. The remaining helpers build search rows, send taps and clear
 * this device's subscriptions on the server.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.Utils;

import org.robolectric.Robolectric;

/**
 * The newspaper screens as the app reaches them: the main screen's 读报 opens PaperActivity, whose
 * search page's 阅读 opens the page reader.
 */
public abstract class PapersTestCase extends AppTestCase {

	/** The main screen as the start leaves it; the version check finds no update. */
	protected MainActivity openMain() {
		// Must be set before buildActivity, because setup runs the start-up that asks the server
		// for its version.
		server.setCurrentVersion("1.0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// WelcomeActivity takes the screen size at every start.
		WholeMagDatas.setDeviceType(main);
		return main;
	}

	/** 读报 on the main screen; waits for the saved city's papers. */
	protected PaperActivity openPapers() {
		MainActivity main = openMain();
		main.findViewById(R.id.main_read).performClick();
		PaperActivity papers = next(main, PaperActivity.class);
		ListView list = (ListView) papers.findViewById(R.id.paper_search_list);
		// The wait ends once the search list has an adapter at all; its contents are left for each
		// test to check.
		waitFor("the city's papers", () -> list.getAdapter() != null);
		return papers;
	}

	/** A row of the paper search list, as the list builds it. */
	protected static View searchRow(PaperActivity papers, int position) {
		ListView list = (ListView) papers.findViewById(R.id.paper_search_list);
		return list.getAdapter().getView(position, null, list);
	}

	/** 阅读 on a row of the search page; waits for the issue's pages. */
	protected static NewsReadActivity read(PaperActivity papers, int position) {
		searchRow(papers, position).findViewById(R.id.paper_search_item_read).performClick();
		// The reader is built from the intent that PaperActivity started, and its page flipper is
		// then waited on.
		return waitForPages(next(papers, NewsReadActivity.class));
	}

	protected static NewsReadActivity waitForPages(NewsReadActivity reader) {
		ViewFlipper pages = (ViewFlipper) reader.findViewById(R.id.news_read_view_flipper);
		waitFor("the issue's pages", () -> pages.getVisibility() == View.VISIBLE);
		return reader;
	}

	/** A tap (down and up) at x, y of the view. */
	protected static void tap(View view, float x, float y) {
		// The up event is stamped 50 ms after the down event at the same point, so the view sees a
		// short press with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The server forgets the subscriptions of this device ("null": its id under this host). */
	protected static void unsubscribeAll() {
		// Deletes these five paper ids for device id "null"; a subscription to any other id would
		// survive this call.
		for (String issue : new String[] { "101", "201", "301", "401", "501" }) {
			Utils.setValueToServer("delUserCollectionServlet?paper_id=" + issue + "&iphone=null");
		}
	}
}
