/*
 * Calls the data layer directly against the test server. WholeMagDatas covers weather, ads and the
 * Server.do version check, and WMController covers the read history and subscriptions.
 * VersionDialogParse is fed literal XML. Each test checks the exact fields that come back. The
 * last test points both server urls at port 1 of localhost, where nothing answers, to reach the
 * data shipped with the app.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrario.android.news.bean.VersionUpdate;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.bean.Weather;
import com.valrario.android.news.controller.WMController;
import com.valrario.android.news.data.WholeMagConstants;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.parse.VersionDialogParse;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The data calls no screen makes yet (weather, ads, Server.do, read history, subscriptions) and the version rules. */
public class DataCallsTest extends AppTestCase {

	/**
	 * Looked up on each call, since AppTestCase clears the singleton before every test.
	 */
	private static WMController controller() {
		return WMController.getController(RuntimeEnvironment.getApplication());
	}

	/**
	 * Notes differ only in their title, so the history tests show how titles are kept.
	 */
	private static WMPaper read(String title) {
		WMPaper paper = new WMPaper("101", "齐鲁晚报", "t.png", "2026-11-30", 2, 1);
		paper.setNewsTitle(title);
		paper.setReadDate("2027-01-02");
		return paper;
	}

	@Test
	public void weatherAdsServerAndReadHistoryCallsWork() {
		WholeMagDatas.setWeather("济南");
		Weather weather = WholeMagDatas.weatherForm.getWeather();
		assertEquals("山东 济南 -3℃ 7℃ 晴", weather.getProvince() + " " + weather.getCityName() + " "
				+ weather.getTemp1() + " " + weather.getTemp2() + " " + weather.getWeatherType());

		WholeMagDatas.setAdForm();
		assertEquals(2, WholeMagDatas.adForm.getAds().size());
		assertEquals(server.baseUrl() + "NPI/images/blue.png------http://www.example.com/ad/winter",
				WholeMagDatas.adForm.getAds().get(0).toString());

		// The server reports version 2.0 here, so the check answers with the update package's url.
		assertEquals(server.baseUrl() + "NPI/update/news-2.0.apk", WholeMagDatas.sendToServer("start", "101"));

		assertTrue(controller().saveReadNote(read("新年第一天泉城迎客忙")));
		List<WMPaper> notes = controller().getReadNote();
		assertEquals(1, notes.size());
		WMPaper note = notes.get(0);
		assertEquals("新年第一天泉城迎客忙 101 齐鲁晚报 2026-11-30 2 1 2027-01-02 t.png", note.getNewsTitle() + " "
				+ note.getPaperID() + " " + note.getPaperName() + " " + note.getPostdate() + " " + note.getPageNumber()
				+ " " + note.getPosition() + " " + note.getReadDate() + " " + note.getThumbnail());

		// A second subscription to the same id is refused; another id is accepted.
		assertTrue(controller().saveSubscibe("101"));
		assertFalse(controller().saveSubscibe("101"));
		assertTrue(controller().saveSubscibe("201"));
	}

	@Test
	public void readHistoryKeepsTwentyNewestFirstAndEachTitleOnce() {
		// Saving 21 notes into a history that keeps 20 drops the oldest, title 1, so title 2 ends
		// up last.
		for (int i = 1; i <= 21; i++) {
			assertTrue(controller().saveReadNote(read("title " + i)));
		}
		List<WMPaper> notes = controller().getReadNote();
		assertEquals(20, notes.size());
		assertEquals("title 21", notes.get(0).getNewsTitle());
		assertEquals("title 2", notes.get(19).getNewsTitle());

		// A title read again moves to the top and is kept once; nothing else is dropped.
		assertTrue(controller().saveReadNote(read("title 5")));
		notes = controller().getReadNote();
		assertEquals(20, notes.size());
		assertEquals("title 5", notes.get(0).getNewsTitle());
		assertEquals(1, notes.stream().filter(n -> n.getNewsTitle().equals("title 5")).count());
		assertEquals("title 2", notes.get(19).getNewsTitle());

		// A note with no title is refused and leaves the history unchanged.
		assertFalse(controller().saveReadNote(read(null)));
		assertEquals(20, controller().getReadNote().size());
	}

	@Test
	public void versionParseAndCompare() {
		VersionUpdate v = VersionDialogParse.parse("<version><isUpdate>true</isUpdate><version_number>2.1</version_number>"
				+ "<title>T</title><text>X</text><desc>D</desc><button1>B1</button1><button2>B2</button2>"
				+ "<updateUrl>http://u/a.apk</updateUrl></version>");
		assertEquals("true 2.1 T X D B1 B2 http://u/a.apk", v.getIsUpdate() + " " + v.getVersion_number() + " " + v.getTitle()
				+ " " + v.getText() + " " + v.getDesc() + " " + v.getButton1() + " " + v.getButton2() + " " + v.getUpdateUrl());
		// Broken text gives an empty VersionUpdate, never an exception.
		assertNull(VersionDialogParse.parse("<version><isUpdate>tr").getUpdateUrl());
		// An empty string fails inside XmlParse too, and the handler's fields stay null.
		assertNull(VersionDialogParse.parse("").getIsUpdate());

		// The server decides with the app's own version; Server.do's compare is the app's.
		assertEquals("true", MainActivity.getVersionInfo(RuntimeEnvironment.getApplication()).getIsUpdate());
		// With the server at 1.0, both checks report no update: getVersionInfo says "false" and
		// sendToServer gives null.
		server.setCurrentVersion("1.0");
		assertEquals("false", MainActivity.getVersionInfo(RuntimeEnvironment.getApplication()).getIsUpdate());
		assertNull(WholeMagDatas.sendToServer("start", "101"));
		// A reply without the version tags (here another page of the server) is no update.
		WholeMagConstants.SERVER_BASE_URL = server.baseUrl() + "NPI/servlet/GetAllCityServlet?";
		assertNull(WholeMagDatas.sendToServer("start", "101"));

		// No server: no version and no dialog.
		WholeMagConstants.WMSERVER_BASE_URL4 = "http://127.0.0.1:1/NPI/servlet/";
		// The request fails, and getVersionInfo gives null rather than an empty answer.
		assertNull(MainActivity.getVersionInfo(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void withoutTheServerTheCallsFallBackToTheShippedData() {
		// With both bases unreachable, the shipped weather is for one fixed city whatever city was
		// asked for, and the shipped ads are used.
		WholeMagConstants.WMSERVER_BASE_URL4 = "http://127.0.0.1:1/NPI/servlet/";
		WholeMagConstants.SERVER_BASE_URL = "http://127.0.0.1:1/Bookan/";
		WholeMagDatas.setWeather("青岛");
		assertEquals("济南", WholeMagDatas.weatherForm.getWeather().getCityName());
		WholeMagDatas.setAdForm();
		assertEquals("http://www.example.com/", WholeMagDatas.adForm.getAds().get(0).getForwordUrl());
		assertNull(WholeMagDatas.sendToServer("start", "101"));
	}
}
