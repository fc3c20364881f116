/*
 * Walks the papers screen end to end on one PaperActivity, checking each step through the
 * adapters, the toasts and the server's subscription list. It first clears this device's
 * subscriptions on the server and opens the screen from the main screen. It then pages and filters
 * the search page, subscribes and reads, switches city through the floating button, and
 * unsubscribes. The second test writes a saved city id and a subscription before the screen opens,
 * and checks that the delete path still works when that city's search page is empty. names and
 * subscribed turn the search adapter and the server's list into plain name lists, so each
 * assertion compares lists of strings.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The papers screen: subscriptions, paper search and the city button. */
public class PaperActivityTest extends PapersTestCase {

	@Test
	public void searchSubscribeReadSwitchCityAndUnsubscribe() throws Exception {
		// Starting with no subscriptions is what lets the order grid hold just the add tile below;
		// a subscription left on the server by an earlier run would shift every count in this
		// test.
		unsubscribeAll();
		final PaperActivity papers = openPapers();
		final GridView order = (GridView) papers.findViewById(R.id.paper_order_list);
		final ListView search = (ListView) papers.findViewById(R.id.paper_search_list);
		ViewFlipper flipper = (ViewFlipper) papers.findViewById(R.id.paper_flipper);

		// No subscriptions: only the "add" tile, which opens the search page.
		assertEquals(1, order.getAdapter().getCount());
		// Passing null as the convert view makes the adapter build a fresh tile, so the test does
		// not depend on the grid having laid out its children.
		View add = order.getAdapter().getView(0, null, order).findViewById(R.id.paper_order_item);
		assertEquals(View.VISIBLE, add.findViewById(R.id.paper_order_item_add).getVisibility());
		add.performClick();
		// The add tile turns the flipper to child 1, the search page.
		assertEquals(1, flipper.getDisplayedChild());

		// 济南's first page of papers, then "更多" brings the fourth and hides itself.
		assertEquals(List.of("齐鲁晚报", "济南日报", "济南时报"), names(papers));
		// Position 3 is one past the three paper rows, so this builds and clicks the 更多 footer
		// row.
		search.getAdapter().getView(3, null, search).performClick();
		waitFor("the next page", () -> names(papers).size() == 4);
		// The fourth paper is appended after the first three, so the first page's order is kept.
		assertEquals("泉城商报", names(papers).get(3));
		assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());

		// A search with no name shows the first page again, and "更多" the fourth again.
		EditText edit = (EditText) papers.findViewById(R.id.paper_search_edit);
		// The edit box is still empty here, so submitting reloads the first page and the row count
		// drops back from 4 to 3.
		papers.findViewById(R.id.paper_search_submit).performClick();
		waitFor("the first page", () -> names(papers).size() == 3);
		// The footer is again at position 3 because the list is back to three rows.
		search.getAdapter().getView(3, null, search).performClick();
		waitFor("the next page again", () -> names(papers).size() == 4);

		// A typed name filters the city's papers; the rows change only with the list's notice, so the
		// list scrolled as the search ends still has the rows it shows.
		edit.setText("时报");
		// The submit starts the filtered search; the steps below catch the moment its answer is
		// queued, before the list shows it.
		papers.findViewById(R.id.paper_search_submit).performClick();
		// The activity's private handler field is read by reflection, so renaming that field
		// breaks this test.
		Field field = PaperActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(papers);
		// Polls every 10 ms, for at most 20 seconds, until a message with what 1 is queued on the
		// handler; if none comes in time, the loop simply ends and the scroll still happens.
		for (long end = System.currentTimeMillis() + 20000; !handler.hasMessages(1) && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		// The scroll makes the list ask the adapter for rows at this moment, while the filtered
		// answer is still waiting in the handler's queue.
		search.scrollListBy(300);
		waitFor("the filtered list", () -> names(papers).size() == 1);
		assertEquals("济南时报", names(papers).get(0));

		// 点击订阅 subscribes and adds the paper before the "add" tile.
		View row = searchRow(papers, 0);
		// This row view is kept and reused for the 阅读 button below, so the text checks after the
		// click read the same view that was clicked.
		Button subscribe = (Button) row.findViewById(R.id.paper_search_item_order);
		assertEquals("点击订阅", subscribe.getText().toString());
		subscribe.performClick();
		assertEquals("已订阅", subscribe.getText().toString());
		assertEquals("济南时报成功订阅！", ShadowToast.getTextOfLatestToast());
		// Two items: the new subscription at index 0 and the add tile after it.
		assertEquals(2, order.getAdapter().getCount());
		assertEquals("济南时报", ((WMPaper) order.getAdapter().getItem(0)).getPaperName());
		// The server's own list is read as well, so the subscription is checked beyond what the
		// grid shows.
		assertEquals(List.of("济南时报"), subscribed());

		// 阅读 opens the paper's latest issue in the reader.
		row.findViewById(R.id.paper_search_item_read).performClick();
		// Only the intent the screen started is read here; no reader activity is built from it.
		Intent read = started(papers, NewsReadActivity.class);
		Paper paper = read.getParcelableExtra("PAPER_OBJECT");
		assertEquals("302", paper.getPaperID());
		assertEquals("2026-12-02", paper.getPostdate());

		// The floating city button opens the city list; 青岛 reloads the search page.
		ImageView cityButton = null;
		// The city button is not in the activity's view tree; it is added directly to the window
		// manager, so the test looks for it among the views that Robolectric's window manager
		// shadow records.
		WindowManager wm = (WindowManager) papers.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof ImageView) {
				// The loop keeps overwriting the variable, so the last ImageView in the window
				// list is taken; if there is none, cityButton stays null and the click below
				// throws.
				cityButton = (ImageView) v;
			}
		}
		cityButton.performClick();
		// getLatestPopupWindow returns the popup the application showed most recently, which is
		// the city list opened by the click.
		PopupWindow popup = shadowOf(papers.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView cities = (ListView) popup.getContentView().findViewById(R.id.paper_city_list);
		// Row 1 of the city list is built from the adapter so its name can be checked before it is
		// selected with that same view and position 1.
		View qingdao = cities.getAdapter().getView(1, null, cities);
		assertEquals("青岛", ((TextView) qingdao.findViewById(R.id.paper_city_item_name)).getText().toString());
		cities.performItemClick(qingdao, 1, 1);
		// Only the search page changes to the new city's one paper; the subscription stays in the
		// grid, as the tile used below shows.
		waitFor("青岛's papers", () -> names(papers).equals(List.of("青岛早报")));
		assertTrue(!popup.isShowing());

		// A subscription (now as the server lists it) opens the reader; its delete mark asks, then
		// unsubscribes.
		View tile = order.getAdapter().getView(0, null, order);
		// Tile 0 is the one subscription, and both its body and its delete mark are found inside
		// this same tile view.
		tile.findViewById(R.id.paper_order_item).performClick();
		// Tapping the subscription starts the reader with id 302, the same id that the search
		// row's 阅读 sent.
		assertEquals("302", ((Paper) started(papers, NewsReadActivity.class).getParcelableExtra("PAPER_OBJECT")).getPaperID());
		tile.findViewById(R.id.paper_order_item_delete).performClick();
		ShadowAlertDialog ask = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("确认取消订阅《济南时报》？", ask.getMessage().toString());
		// The positive button confirms; the wait is needed because the grid only drops back to the
		// add tile once the unsubscription has completed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the unsubscription", () -> order.getAdapter().getCount() == 1);
		assertEquals(List.of(), subscribed());

		// A name no paper has shows the hint, and no row is left in the list (only the "more" footer).
		edit.setText("晨报");
		// 晨报 is searched while 青岛 is the current city, and no paper there carries that name.
		papers.findViewById(R.id.paper_search_submit).performClick();
		waitFor("the hint", () -> papers.findViewById(R.id.paper_search_null).getVisibility() == View.VISIBLE);
		// A child count of 1 whose id is the footer layout shows that no paper rows remain on
		// screen; only the more footer is left.
		waitFor("the empty list", () -> search.getChildCount() == 1
				&& search.getChildAt(0).getId() == R.id.hot_load_more_layout);
	}

	@Test
	public void aCityWithoutPapersStillCancelsASubscription() {
		unsubscribeAll();
		// The subscription to 302 is made on the server directly, and city id 3 is saved and
		// committed before the main screen opens, so PaperActivity starts with both already in
		// place.
		Utils.setValueToServer("saveCollectionServlet?paper_id=302&iphone=null");
		RuntimeEnvironment.getApplication().getSharedPreferences("wm_setting", Context.MODE_PRIVATE).edit()
				.putInt("wm_city_id", 3).commit();
		MainActivity main = openMain();
		main.findViewById(R.id.main_read).performClick();
		// openPapers is not used here: it waits for the search list's adapter, while this test
		// waits for the subscription grid's adapter instead.
		PaperActivity papers = next(main, PaperActivity.class);
		GridView order = (GridView) papers.findViewById(R.id.paper_order_list);
		waitFor("the subscriptions", () -> order.getAdapter() != null);
		// The empty-search notice shows that the saved city gives no papers, yet the grid below
		// still holds the subscription.
		assertEquals(View.VISIBLE, papers.findViewById(R.id.paper_search_null).getVisibility());

		// Index 0 is the one subscription; its delete mark and the dialog's positive button must
		// unsubscribe even though the search page is empty.
		order.getAdapter().getView(0, null, order).findViewById(R.id.paper_order_item_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the unsubscription", () -> order.getAdapter().getCount() == 1);
		assertEquals(List.of(), subscribed());
	}

	/** The names on the search page's rows (the "more" footer left out). */
	private static List<String> names(PaperActivity papers) {
		ListView list = (ListView) papers.findViewById(R.id.paper_search_list);
		List<String> names = new ArrayList<String>();
		// The bound subtracts the footer count: with three papers plus the 更多 footer, the adapter
		// counts 4 and the loop reads indices 0 to 2.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each item before the footer is cast to WMPaper, so an item of any other type there
			// would throw.
			names.add(((WMPaper) list.getAdapter().getItem(i)).getPaperName());
		}
		return names;
	}

	/** The papers the server lists as this device's subscriptions. */
	private static List<String> subscribed() {
		List<String> names = new ArrayList<String>();
		// Asks the server for the collection of device id "null", page 1 only; "null" is the same
		// id that the subscribe and unsubscribe calls pass as iphone.
		for (WMPaper p : WholeMagDatas.getUserCollectionForm("null", 1).getNewspapers()) {
			names.add(p.getPaperName());
		}
		return names;
	}
}
