/*
 * Calls the reading code directly, without opening its screens: NewsParse and PaperParse on inline
 * XML, DatabaseHelper's bookmark table, and the page-area views WMDrawLineView and
 * WMDrawLineView1. Each area view is drawn on a bitmap and given one touch, and the
 * NewsDetailActivity intent it starts shows which article the tap opened.
 * pageAreasOpenTheTappedArticle overwrites the shared WholeMagDatas screen size and restores it in
 * finally, so later tests see the old values. page builds a 350 x 550 page form, tap draws and
 * touches a view, and tappedPosition reads the article position out of the intent.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valrario.android.news.bean.PagePic;
import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.WMDrawLineView1;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.component.WMDrawLineView;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.form.WMNewsForm;
import com.valrario.android.news.form.WMPaperForm;
import com.valrario.android.news.parse.NewsParse;
import com.valrario.android.news.parse.PaperParse;
import com.valrario.android.news.service.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the reading jobs rest on: the article and list parsers, bookmarks, a page's tap areas. */
public class ReadingRulesTest extends AppTestCase {

	@Test
	public void newsParseReadsThePageAndItsArticles() {
		// Newlines sit between elements, the first article has two thumbnails and the second has
		// none, so both repeated and missing elements are covered.
		WMNewsForm page = NewsParse.parse("<page>\n<totalPage>3</totalPage><currentPage>2</currentPage>"
				+ "<postdate>2027-01-01</postdate><pageTitle>国际</pageTitle><width>350</width><height>550</height>"
				+ "<thumbnail>http://h/page.png</thumbnail>\n<pics>"
				+ "<pic><newsID>7</newsID><title>甲</title><coordinate>1,2,3,4</coordinate>"
				+ "<thumbnail>http://h/a.png</thumbnail><thumbnail>http://h/b.png</thumbnail>"
				+ "<content>\n<p>第一段</p>\n<p>第二段</p></content></pic>\n"
				+ "<pic><newsID>8</newsID><title>乙</title><coordinate>5,6,7,8</coordinate><content><p>只有一段</p></content></pic>"
				+ "</pics></page>");
		// The six page fields are joined into one string, so one assertion covers them all.
		assertEquals("3 2 350 550 2027-01-01 国际", page.getTotalPage() + " " + page.getCurrentPage() + " " + page.getWidth()
				+ " " + page.getHeight() + " " + page.getPostdate() + " " + page.getPageTitle());
		// The page's own image is the form's thumbnail; an article's images are its own.
		assertEquals("http://h/page.png", page.getThumbnail());
		assertEquals(2, page.getPics().size());
		PagePic first = page.getPics().get(0), second = page.getPics().get(1);
		assertEquals(Arrays.asList("http://h/a.png", "http://h/b.png"), first.getImgs());
		// A missing thumbnail gives an empty list, not null.
		assertTrue(second.getImgs().isEmpty());
		// Each paragraph starts a new line with a four-space indent.
		assertEquals("\n    第一段\n    第二段", first.getContent());
		assertEquals("\n    只有一段", second.getContent());
		// The coordinate text is kept as written, "1,2,3,4", with no parsing at this stage.
		assertEquals("甲|7|1,2,3,4", first.getTitle() + "|" + first.getNewsID() + "|" + first.getCoordinate());
		assertEquals("乙|8|5,6,7,8", second.getTitle() + "|" + second.getNewsID() + "|" + second.getCoordinate());
		// A title with entities reaches the handler in pieces and is kept whole.
		assertEquals("R&D 投入 & 产出", NewsParse.parse("<page><pics><pic><title>R&amp;D 投入 &amp; 产出</title></pic></pics></page>")
				.getPics().get(0).getTitle());

		// Unlike PaperParse and CoverParse, NewsParse returns null for broken or empty input
		// instead of an empty form.
		assertNull(NewsParse.parse("<page><pics><pic>"));
		assertNull(NewsParse.parse(""));
	}

	@Test
	public void paperParseReadsArticlesTotalPageAndTheCurrentPageAttribute() {
		// currentPage is read from its value attribute, not from element text; the second
		// newspaper lacks most fields and is still kept.
		WMPaperForm hot = PaperParse.parse("<newspapers><totalPage>2</totalPage><currentPage value=\"2\"/>"
				+ "<newspaper><newspaperID>103</newspaperID><newspaperName>齐鲁晚报</newspaperName><postdate>2027-01-01</postdate>"
				+ "<pageNumber>3</pageNumber><newsTitle>元旦长跑</newsTitle><thumbnail>http://h/o.png</thumbnail>"
				+ "<preview>http://h/p?paper_id=103&amp;page=3</preview><read>720</read></newspaper>"
				+ "<newspaper><newspaperID>201</newspaperID><newspaperName>济南日报</newspaperName><newsTitle>改造</newsTitle></newspaper>"
				+ "</newspapers>");
		assertEquals(2, hot.getTotalPage());
		assertEquals(2, hot.getCurrentPage());
		assertEquals(2, hot.getNewspapers().size());
		WMPaper first = hot.getNewspapers().get(0);
		assertEquals("103|齐鲁晚报|2027-01-01|3|元旦长跑|http://h/o.png|720", first.getPaperID() + "|" + first.getPaperName() + "|"
				+ first.getPostdate() + "|" + first.getPageNumber() + "|" + first.getNewsTitle() + "|" + first.getThumbnail()
				+ "|" + first.getRead());
		// The &amp; in the preview URL is decoded to a plain &.
		assertEquals("http://h/p?paper_id=103&page=3", first.getPreview());
		assertEquals("改造", hot.getNewspapers().get(1).getNewsTitle());

		// A search answer uses the root search, and each paper's title lands in newsTitle next to
		// its description.
		WMPaperForm search = PaperParse.parse("<search><totalPage>1</totalPage><currentPage value=\"1\"/><newspaper>"
				+ "<newspaperID>301</newspaperID><title>话剧</title><description>讲述一条老街</description></newspaper></search>");
		assertEquals(1, search.getNewspapers().size());
		assertEquals("话剧|讲述一条老街", search.getNewspapers().get(0).getNewsTitle() + "|"
				+ search.getNewspapers().get(0).getDescription());

		// Empty or broken text still gives a form, with no articles.
		assertTrue(PaperParse.parse("").getNewspapers().isEmpty());
		// A totalPage read before the break does not help: the unfinished newspaper is not kept.
		assertTrue(PaperParse.parse("<newspapers><totalPage>4</totalPage><newspaper>").getNewspapers().isEmpty());
	}

	@Test
	public void bookmarksAreUniqueDeletedByAllFourValuesAndKeptInOrder() {
		DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// Saving the same eight values a second time returns false; the argument order is
		// position, page number, paper id, date, thumbnail, title, paper name, description.
		assertTrue(db.saveBookMark(0, 1, "103", "2027-01-01", "http://h/r.png", "甲", "齐鲁晚报", "正文"));
		assertFalse(db.saveBookMark(0, 1, "103", "2027-01-01", "http://h/r.png", "甲", "齐鲁晚报", "正文"));
		// The next three each differ from 甲 in position, page number, or paper id and date, and
		// are stored as new marks.
		assertTrue(db.saveBookMark(1, 1, "103", "2027-01-01", "http://h/c.png", "乙", "齐鲁晚报", "正文"));
		assertTrue(db.saveBookMark(0, 2, "103", "2027-01-01", "http://h/o.png", "丙", "齐鲁晚报", "正文"));
		assertTrue(db.saveBookMark(0, 1, "102", "2026-12-31", "http://h/p.png", "丁", "齐鲁晚报", "正文"));
		// The titles come back in save order.
		assertEquals("甲乙丙丁", titles(db.getBookMark()));

		// Each of these four calls matches 乙 (paper 103, page 1, 2027-01-01, position 1) in three
		// values and differs in one, so none of them deletes anything.
		db.deleteBookMark("103", 1, "2027-01-01", 2);
		db.deleteBookMark("103", 1, "2026-12-31", 1);
		db.deleteBookMark("103", 3, "2027-01-01", 1);
		db.deleteBookMark("101", 1, "2027-01-01", 1);
		assertEquals("甲乙丙丁", titles(db.getBookMark()));
		// All four values match 乙, so only 乙 goes and the others keep their order.
		db.deleteBookMark("103", 1, "2027-01-01", 1);
		assertEquals("甲丙丁", titles(db.getBookMark()));
		// Index 1 is now 丙, read field by field to show that a mark keeps every value it was saved
		// with.
		WMPaper kept = db.getBookMark().get(1);
		assertEquals("0|2|103|2027-01-01|http://h/o.png|齐鲁晚报|正文", kept.getPosition() + "|" + kept.getPageNumber() + "|"
				+ kept.getPaperID() + "|" + kept.getPostdate() + "|" + kept.getThumbnail() + "|" + kept.getPaperName() + "|"
				+ kept.getDescription());
	}

	@Test
	public void pageAreasOpenTheTappedArticle() {
		int width = WholeMagDatas.screenWidth, height = WholeMagDatas.screenHeight;
		// A 700 x 1100 screen is twice the 350 x 550 page, so every page coordinate is doubled on
		// screen.
		WholeMagDatas.screenWidth = 700;
		WholeMagDatas.screenHeight = 1100;
		try {
			// Two areas of a 350 x 550 page shown at twice its size: its upper and lower half.
			String[] corners = { "20,30,330,260", "20,290,330,530" };
			// Read as x, y, width, height, these are the same two boxes as corners: 20 + 310 = 330
			// and 30 + 230 = 260, then 290 + 240 = 530.
			String[] sizes = { "20,30,310,230", "20,290,310,240" };
			// Screen point (100, 1000) maps back to page point (50, 500), which lies inside the
			// lower box (y 290 to 530) and outside the upper one (y 30 to 260), so position 1 is
			// opened.
			assertEquals(1, tappedPosition("济南日报", corners, 100, 1000));
			// The four listed papers give x, y, width and height; the others two corners.
			for (String listed : new String[] { "东江时报", "齐鲁晚报", "生活日报", "大众日报" })
				assertEquals(listed, 1, tappedPosition(listed, sizes, 100, 1000));
			// Other point counts give the points' bounding box, at the same scale.
			String[] outlines = { "20,30,330,30,330,260", "20,290,330,290,330,530" };
			// Three points per area; the bounding box of 20,30 / 330,30 / 330,260 is the same 20
			// to 330 by 30 to 260 box as the upper corners.
			assertEquals(1, tappedPosition("济南日报", outlines, 100, 1000));
			// A tap outside every area opens the first article.
			assertEquals(0, tappedPosition("济南日报", corners, 680, 1000));
			// (680, 1000) above maps to page x 340, right of both boxes' 330 edge. (100, 550) here
			// maps to page y 275, between the upper box's 260 and the lower box's 290. Neither
			// hits an area, so both fall back to position 0.
			assertEquals(0, tappedPosition("齐鲁晚报", sizes, 100, 550));

			// The older areas view takes four corners an area, as screen points.
			Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
			// The corners are used without scaling, so the tap at y 400 falls inside the lower
			// area's 290 to 530 band and opens position 1.
			View older = new WMDrawLineView1(reader, page(new String[] { "20,30,330,30,330,260,20,260",
					"20,290,330,290,330,530,20,530" }), "201", "济南日报", "2026-11-30", "t.png", 2, "preview", false);
			assertEquals(1, ((Paper) tap(reader, older, 100, 400).getParcelableExtra("PAPER_OBJECT")).getPosition());
		} finally {
			WholeMagDatas.screenWidth = width;
			WholeMagDatas.screenHeight = height;
		}
	}

	/** Draws a page's areas and taps it; returns the position of the article NewsDetailActivity is opened on. */
	private static int tappedPosition(String paperName, String[] areas, float x, float y) {
		// A fresh Activity hosts each view, so the intent read afterwards can only have been
		// started by this tap.
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		// The last constructor argument, 4, comes back as the intent's paper_act extra, as the
		// next assertion checks.
		WMDrawLineView page = new WMDrawLineView(reader, page(areas), "201", paperName, "2026-11-30", "t.png", 2, "preview", false, 4);
		Intent detail = tap(reader, page, x, y);
		assertEquals(4, detail.getIntExtra("paper_act", -1));
		return ((Paper) detail.getParcelableExtra("PAPER_OBJECT")).getPosition();
	}

	/** A 350 x 550 page with these areas. */
	private static WMNewsForm page(String[] areas) {
		WMNewsForm form = new WMNewsForm();
		form.setWidth(350);
		form.setHeight(550);
		List<PagePic> pics = new ArrayList<PagePic>();
		for (String area : areas) {
			PagePic pic = new PagePic();
			pic.setCoordinate(area);
			pics.add(pic);
		}
		form.setPics(pics);
		return form;
	}

	/** Draws the areas view and taps it; returns the NewsDetailActivity intent it starts. */
	private static Intent tap(Activity reader, View page, float x, float y) {
		// The view is drawn on a bitmap of the full 700 x 1100 screen before it is touched.
		page.draw(new Canvas(Bitmap.createBitmap(700, 1100, Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// A single ACTION_UP, with no down event before it, is all the view is given to pick an
		// area.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		Intent detail = shadowOf(reader).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		Paper paper = detail.getParcelableExtra("PAPER_OBJECT");
		// Whichever area is hit, the intent carries the paper id, page number and preview that the
		// view was built with.
		assertEquals("201|2|preview", paper.getPaperID() + "|" + paper.getPageNumber() + "|" + paper.getPreview());
		return detail;
	}

	private static String titles(List<WMPaper> marks) {
		StringBuilder sb = new StringBuilder();
		// Titles are joined in list order, so the resulting string also checks the order of the
		// bookmarks.
		for (WMPaper mark : marks)
			sb.append(mark.getNewsTitle());
		return sb.toString();
	}
}
