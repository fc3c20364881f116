/*
 * Robolectric tests that walk the help menu and every screen it opens, checking the intents,
 * toasts, dialogs, saved preferences and stored server feedback that each click produces. A screen
 * is reached by clicking its button, checking the intent with next, and building that intent as a
 * new activity with open, so each screen runs with the extras the app really gave it. The server
 * and static fields such as WMSERVER_BASE_URL4 are shared across steps and tests. The feedback
 * checks therefore count the stored entries before sending instead of assuming an empty list.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valrario.android.news.bean.WMType;
import com.valrario.android.news.data.DialogScore;
import com.valrario.android.news.data.WholeMagConstants;
import com.valrario.android.news.data.WholeMagDatas;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The help menu (main_help) and its screens: city, feedback, about us / disclaimer, score. */
public class HelpTest extends HelpTestCase {

	/**
	 * Builds the help screen directly, for tests that start at the menu and don't need the main
	 * screen behind it.
	 */
	private static HelpActivity helpMenu() {
		return Robolectric.buildActivity(HelpActivity.class).setup().get();
	}

	@Test
	public void helpMenuOpensEachEntryAndGoesBackToTheMainScreen() {
		// With the server at version 1.0 the main screen starts no VersionDialog, so the next
		// started intent is the one the help button fires.
		server.setCurrentVersion("1.0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_help);
		HelpActivity help = open(HelpActivity.class);

		// Each click is checked with next before the following click, since next removes one
		// started intent per call.
		click(help, R.id.help_set_city);
		next(HelpSetCityActivity.class);
		click(help, R.id.help_feed_back);
		next(HelpFeedBackActivity.class);
		click(help, R.id.help_about_us);
		// Both about entries open the same HelpAboutActivity and differ only in their HELP_KEY
		// extra.
		assertEquals("关于我们", next(HelpAboutActivity.class).getStringExtra("HELP_KEY"));
		click(help, R.id.help_about_relief);
		assertEquals("免责声明", next(HelpAboutActivity.class).getStringExtra("HELP_KEY"));

		// The back button and the back key both lead to MainActivity; onKeyDown returns true
		// because it handles the key itself, and the screen it starts is declared singleTask.
		click(help, R.id.help_back);
		next(MainActivity.class);
		assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK,
				launchMode(next(MainActivity.class).getComponent()));
	}

	@Test
	public void pickedCityIsSavedAndTheMainScreenShowsItsCategories() {
		// The main screen is kept as a controller so it can be paused and stopped while help is on
		// top, and later brought back.
		ActivityController<MainActivity> main = mainScreen();
		click(main.get(), R.id.main_help);
		HelpActivity help = open(HelpActivity.class);
		main.pause().stop();
		click(help, R.id.help_set_city);
		HelpSetCityActivity city = open(HelpSetCityActivity.class);

		GridView cities = (GridView) city.findViewById(R.id.help_set_city_gv);
		// The grid holds three cities, and tapping position 1 puts its name in the edit field.
		// Confirming stores both the name and the id under wm_setting: 青岛 has id 2.
		assertEquals(3, cities.getCount());
		tapRow(cities, 1);
		assertEquals("青岛", ((TextView) city.findViewById(R.id.help_set_city_edit)).getText().toString());
		click(city, R.id.help_set_city_sure);
		assertEquals("成功切换！", ShadowToast.getTextOfLatestToast());
		SharedPreferences setting = city.getSharedPreferences("wm_setting", 0);
		assertEquals("青岛", setting.getString("wm_city_name", null));
		assertEquals(2, setting.getInt("wm_city_id", 0));

		// The main screen comes back and loads 青岛's categories: its top 热点 article has cyan.png.
		backToMain(main);
		// The categories load off the main thread, so the test polls until the top image is the
		// new city's cyan.png and only then checks the name.
		waitFor("青岛's categories", () -> firstCategory(main.get()).getNewsImg().endsWith("/cyan.png"));
		assertEquals("热点", firstCategory(main.get()).getName());

		// The unchanged city saves nothing and stays on the screen.
		ShadowToast.reset();
		// A fresh city screen with the same city picked: the stored id already matches, so
		// confirming shows no toast, starts nothing and leaves the id at 2.
		HelpSetCityActivity again = Robolectric.buildActivity(HelpSetCityActivity.class).setup().get();
		tapRow((GridView) again.findViewById(R.id.help_set_city_gv), 1);
		click(again, R.id.help_set_city_sure);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(2, setting.getInt("wm_city_id", 0));
	}

	/** The first cell of the main screen's first grid page (FetchItem replaces the pages). */
	private static WMType firstCategory(MainActivity main) {
		// Child 0 of scroll_views is page one; item 0 of its grid adapter is the top-left
		// category.
		android.view.ViewGroup pages = (android.view.ViewGroup) main.findViewById(R.id.scroll_views);
		return (WMType) ((GridView) pages.getChildAt(0).findViewById(R.id.main_gridview)).getAdapter().getItem(0);
	}

	@Test
	public void feedbackStopsBadFormsAndSendsAGoodOne() {
		click(helpMenu(), R.id.help_feed_back);
		HelpFeedBackActivity feedback = open(HelpFeedBackActivity.class);
		// The stored count before sending, so the checks hold whatever earlier tests left on the
		// server.
		int sent = server.feedback().size();
		// toasts[i] is the message for forms[i]: empty title, empty content, and an email with no
		// top-level part.
		String[] toasts = { "标题为空！", "内容为空！", "邮箱格式错误！" };
		String[][] forms = { { "", "内容", "" }, { "阅读体验", "", "" }, { "阅读体验", "字号 太小", "reader@example" } };
		for (int i = 0; i < forms.length; i++) {
			fill(feedback, forms[i]);
			click(feedback, R.id.help_feedback_submit);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// None of the rejected forms reached the server.
		assertEquals(sent, server.feedback().size());

		// The content carries a space, & and +, and the stored array shows them unchanged, so the
		// values survive the request intact.
		fill(feedback, new String[] { "阅读体验", "字号 太小&行距+1", "reader@example.com" });
		click(feedback, R.id.help_feedback_submit);
		List<String[]> stored = server.feedback();
		assertEquals(sent + 1, stored.size());
		assertEquals("[阅读体验, 字号 太小&行距+1, reader@example.com]", Arrays.toString(stored.get(sent)));
		// The dialog echoes the title. Its positive button starts MainActivity once the main
		// looper runs the queued work.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已收到您的反馈：阅读体验", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(MainActivity.class);

		// A reply without a message (here another page of the server) gives the plain thanks.
		WholeMagConstants.WMSERVER_BASE_URL4 = server.baseUrl() + "NPI/servlet/GetAllCityServlet?";
		assertEquals("谢谢关注！", WholeMagDatas.sendToServer("阅读体验", "字号", ""));
	}

	/**
	 * form holds title, content and email in that order, written into the three edit fields.
	 */
	private static void fill(HelpFeedBackActivity feedback, String[] form) {
		((EditText) feedback.findViewById(R.id.help_feedback_title)).setText(form[0]);
		((EditText) feedback.findViewById(R.id.help_feedback_content)).setText(form[1]);
		((EditText) feedback.findViewById(R.id.help_feedback_email)).setText(form[2]);
	}

	@Test
	public void aboutUsShowsItsTitleAndText() {
		click(helpMenu(), R.id.help_about_us);
		HelpAboutActivity about = open(HelpAboutActivity.class);
		// The menu's about-us key selects the about-us strings for both the title and the body.
		assertEquals(about.getString(R.string.help_about_us), text(about, R.id.help_about_title));
		assertEquals(about.getString(R.string.help_about_us_content), text(about, R.id.help_about_content));
		click(about, R.id.help_about_back);
		next(HelpActivity.class);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void scoreThanksAndCloses() {
		HelpActivity help = helpMenu();
		click(help, R.id.help_score);
		// The dialog opened by help_score is the latest one Robolectric saw, a DialogScore. After
		// a 4-star rating and some text, submit thanks the user and dismisses it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogScore);
		assertTrue(dialog.isShowing());
		((RatingBar) dialog.findViewById(R.id.dialog_rb)).setRating(4);
		((EditText) dialog.findViewById(R.id.dialog_score_content)).setText("很好用");
		dialog.findViewById(R.id.dialog_score_submit).performClick();
		assertEquals("感谢您的评分，我们会不断完善！", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void verifyEmailRuleAndTheOptionalEmail() {
		HelpFeedBackActivity feedback = Robolectric.buildActivity(HelpFeedBackActivity.class).setup().get();
		// The accepted forms include dots, hyphens and underscores in the local part, a bracketed
		// numeric domain, and subdomains.
		for (String good : new String[] { "reader@example.com", "a.b-c_d@mail.example.cn", "x@[192.168.0.1]", "me@sub.example.org" }) {
			assertTrue(good, feedback.verifyEmail(good));
		}
		// The rejected forms have no @, no top-level part, an empty local part, a one-letter or
		// overlong top-level part, a space, or a doubled @.
		for (String bad : new String[] { "reader.example.com", "reader@example", "@example.com", "reader@example.c",
				"reader@example.comcn", "re ader@example.com", "reader@@example.com" }) {
			assertFalse(bad, feedback.verifyEmail(bad));
		}
		// No email at all is allowed: the form still reaches the server.
		fill(feedback, new String[] { "无邮箱", "内容", "" });
		click(feedback, R.id.help_feedback_submit);
		// The last stored entry keeps an empty third element for the missing email.
		assertEquals("[无邮箱, 内容, ]", Arrays.toString(server.feedback().get(server.feedback().size() - 1)));
	}

	@Test
	public void aboutScreenKeyPicksTheDisclaimerForAnyOtherKey() {
		// Any key other than the about-us one, including the disclaimer key itself, a shorter
		// prefix and an empty string, gets the disclaimer strings. The key is the assertion
		// message, which names the failing case.
		for (String key : new String[] { "免责声明", "关于", "" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpAboutActivity.class).putExtra("HELP_KEY", key);
			HelpAboutActivity about = Robolectric.buildActivity(HelpAboutActivity.class, intent).setup().get();
			assertEquals(key, about.getString(R.string.help_about_relief), text(about, R.id.help_about_title));
			assertEquals(key, about.getString(R.string.help_about_relief_content), text(about, R.id.help_about_content));
		}
	}

	@Test
	public void offlineTheHelpScreensSaySoAndSendNothing() {
		// With the network set to -1, each screen that would reach the server shows the network
		// toast instead.
		setNetwork(-1);
		HelpActivity help = helpMenu();
		click(help, R.id.help_score);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_score_submit).performClick();
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
		// The score dialog still closes, although nothing was sent.
		assertFalse(dialog.isShowing());

		HelpFeedBackActivity feedback = Robolectric.buildActivity(HelpFeedBackActivity.class).setup().get();
		fill(feedback, new String[] { "标题", "内容", "" });
		ShadowToast.reset();
		click(feedback, R.id.help_feedback_submit);
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
		// The offline form's title and content pair never appears among the stored feedback.
		assertTrue(server.feedback().stream().noneMatch(f -> f[0].equals("标题") && f[1].equals("内容")));

		HelpSetCityActivity city = Robolectric.buildActivity(HelpSetCityActivity.class).setup().get();
		// Opened offline, the city screen shows its network notice at once, and confirming only
		// repeats the toast.
		assertEquals(View.VISIBLE, city.findViewById(R.id.help_set_city_net).getVisibility());
		ShadowToast.reset();
		click(city, R.id.help_set_city_sure);
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
	}
}
