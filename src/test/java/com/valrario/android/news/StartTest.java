/*
 * Runs the app's start under Robolectric and checks what it shows. The first test gathers the
 * category names from every grid page of the main screen, expects ten of them with the expected
 * first one, and expects one Back press only to warn. The second test feeds indented XML with
 * escaped text to the city, type and recommendation parsers and checks the fields they fill.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.valrario.android.news.bean.RecommendApp;
import com.valrario.android.news.bean.WMCity;
import com.valrario.android.news.bean.WMType;
import com.valrario.android.news.component.ScrollLayout;
import com.valrario.android.news.parse.CityParse;
import com.valrario.android.news.parse.NewsTypeParse;
import com.valrario.android.news.parse.RecommendParse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, as the README runs it: WelcomeActivity loads the start-up data and opens the main
 * screen, whose grid shows the ten categories the server serves (printed); and the parsers of
 * the start-up data.
 */
public class StartTest extends AppTestCase {

	@Test
	public void welcomeOpensTheMainScreenWithTheTenCategories() {
		MainActivity main = startMainScreen().get();
		ScrollLayout pages = (ScrollLayout) main.findViewById(R.id.scroll_views);
		List<String> names = new ArrayList<String>();
		// Categories may span several pages of the ScrollLayout, each page holding its own grid,
		// so every page is walked before counting.
		for (int page = 0; page < pages.getChildCount(); page++) {
			GridView grid = (GridView) pages.getChildAt(page).findViewById(R.id.main_gridview);
			for (int i = 0; i < grid.getCount(); i++) {
				// Passing null as the recycled view makes the adapter build a fresh item view for
				// each position, and its item_text holds the name.
				TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_text);
				// Cells with empty text are left out, so only named categories count toward the
				// ten.
				if (name.getText().length() > 0) {
					names.add(name.getText().toString());
				}
			}
		}
		// The names are printed so the list shows in the test output.
		System.out.println("Categories on the main screen: " + names);
		assertEquals(10, names.size());
		assertEquals("热点", names.get(0));

		// The first Back only arms the exit; the second one would end the process.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// ShadowToast returns the text of the last toast Robolectric caught, so this checks the
		// warning the first Back press raised.
		assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
		// The activity is not finishing, which shows that one Back press did not close it.
		assertTrue(!main.isFinishing());
	}

	/** The start-up data as a server may write it: indented, with text that the parser hands over in pieces. */
	@Test
	public void startUpDataTakesIndentedXmlAndTextInPieces() {
		// The whitespace between elements must not leak into the fields, as the expected "1 济南 2"
		// shows.
		WMCity city = CityParse.parse("<citys>\n  <city>\n    <cityID>1</cityID>\n    <cityName>济南</cityName>\n"
				+ "    <newspapercount>2</newspapercount>\n  </city>\n</citys>").getWmCities().get(0);
		assertEquals("1 济南 2", city.getCityID() + " " + city.getCityName() + " " + city.getNewspapercount());
		// The &amp; in newsImg reaches the parser as separate text pieces, so the expected URL
		// with a plain & proves that the pieces are joined.
		WMType type = NewsTypeParse.parse("<types>\n  <type>\n    <id>3</id>\n    <name>本地</name>\n"
				+ "    <newsImg>http://h/i.png?w=1&amp;h=2</newsImg>\n  </type>\n</types>").getWmtypes().get(0);
		assertEquals("3 本地 http://h/i.png?w=1&h=2", type.getId() + " " + type.getName() + " " + type.getNewsImg());
		// The img element fills getLogo, and each of the three fields carries an escaped & that
		// must come out whole.
		RecommendApp app = RecommendParse.parse("<apps><app><img>http://h/l.png?s=1&amp;t=2</img><name>Tom &amp; Jerry</name>"
				+ "<url>http://h/app?id=7&amp;from=news</url></app></apps>").getRecommendApp().get(0);
		assertEquals("http://h/l.png?s=1&t=2|Tom & Jerry|http://h/app?id=7&from=news", app.getLogo() + "|" + app.getName() + "|" + app.getUrl());
	}
}
