package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.valrario.android.news.component.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, as the README runs it: WelcomeActivity loads the start-up data and opens the main
 * screen, whose grid shows the ten categories the server serves (printed).
 */
public class StartTest extends AppTestCase {

	@Test
	public void welcomeOpensTheMainScreenWithTheTenCategories() {
		MainActivity main = startMainScreen().get();
		ScrollLayout pages = (ScrollLayout) main.findViewById(R.id.scroll_views);
		List<String> names = new ArrayList<String>();
		for (int page = 0; page < pages.getChildCount(); page++) {
			GridView grid = (GridView) pages.getChildAt(page).findViewById(R.id.main_gridview);
			for (int i = 0; i < grid.getCount(); i++) {
				TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_text);
				if (name.getText().length() > 0) {
					names.add(name.getText().toString());
				}
			}
		}
		System.out.println("Categories on the main screen: " + names);
		assertEquals(10, names.size());
		assertEquals("热点", names.get(0));

		// The first Back only arms the exit; the second one would end the process.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
	}
}
