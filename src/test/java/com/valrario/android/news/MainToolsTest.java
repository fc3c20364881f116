/*
 * Robolectric tests for the main screen's tools: the recommended-apps screen, the version check
 * and VersionDialog, ImageLoader, and cache cleaning. Most tests start the main screen with the
 * server at version 1.0 so no version dialog interferes; the version test leaves the server
 * reporting 2.0. Background work is awaited with waitFor or letDownloadsFinish before anything is
 * checked. Static state (WholeMagDatas.recommendForm, ImageLoader.cache, the base URL) is changed
 * by several tests; the placeholder test restores what it replaced in finally.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrario.android.news.data.WholeMagConstants;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.form.WMRecommendForm;
import com.valrario.android.news.tools.ImageLoader;
import com.valrario.android.news.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's 推荐, 清理缓存 and its version check. */
public class MainToolsTest extends HelpTestCase {

	private static MainActivity mainWithoutUpdate() {
		server.setCurrentVersion("1.0");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void recommendedAppsShowInTwoGridsWithLogosAndOpenTheirUrl() {
		click(mainScreen().get(), R.id.main_recommend);
		HelpRecommendActivity apps = open(HelpRecommendActivity.class);
		GridView first = (GridView) apps.findViewById(R.id.help_recommend_app);
		GridView more = (GridView) apps.findViewById(R.id.help_recommend_moreApp);
		// Eight apps fill the first grid and two the second, and the empty placeholder stays
		// hidden.
		assertEquals(8, first.getCount());
		assertEquals(2, more.getCount());
		assertEquals(View.GONE, apps.findViewById(R.id.help_recommend_null).getVisibility());
		assertEquals("掌上天气", name(first, 0));
		assertEquals("日历提醒", name(more, 1));
		// Logos arrive asynchronously; the test polls until both grids are laid out and their
		// first and last logos are set.
		waitFor("the logos", () -> first.getChildCount() == 8 && logo(first, 0) != null && logo(first, 7) != null
				&& more.getChildCount() == 2 && logo(more, 1) != null);

		// A tap starts ACTION_VIEW on that app's address; the taps are checked in the order they
		// were made.
		tapRow(more, 1);
		Intent view = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://apps.example.com/calendar", view.getDataString());
		tapRow(first, 0);
		assertEquals("http://apps.example.com/weather", shadowOf(apps).getNextStartedActivity().getDataString());
		// The back key returns to MainActivity.
		apps.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(MainActivity.class);
	}

	private static String name(GridView grid, int i) {
		// Builds a fresh row through getView, so the name can be read before the grid is laid out.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.help_recommend_appname)).getText().toString();
	}

	private static Object logo(GridView grid, int i) {
		// Reads laid-out child i, whose drawable stays null until its logo has loaded.
		return ((ImageView) grid.getChildAt(i).findViewById(R.id.help_recommend_image)).getDrawable();
	}

	@Test
	public void noRecommendedAppsShowsThePlaceholder() {
		// The loaded form is kept so finally can restore it for later tests.
		WMRecommendForm loaded = WholeMagDatas.recommendForm;
		try {
			WholeMagDatas.recommendForm = null;
			HelpRecommendActivity apps = Robolectric.buildActivity(HelpRecommendActivity.class).setup().get();
			// With no form, the placeholder shows and both app blocks are gone; the same holds
			// offline.
			assertEquals(View.VISIBLE, apps.findViewById(R.id.help_recommend_null).getVisibility());
			assertEquals(View.GONE, apps.findViewById(R.id.help_recommend_appInfo).getVisibility());
			assertEquals(View.GONE, apps.findViewById(R.id.help_recommend_moreInfo).getVisibility());

			setNetwork(-1);
			apps = Robolectric.buildActivity(HelpRecommendActivity.class).setup().get();
			assertEquals(View.VISIBLE, apps.findViewById(R.id.help_recommend_null).getVisibility());
		} finally {
			WholeMagDatas.recommendForm = loaded;
		}
	}

	@Test
	public void newerServerVersionOpensTheVersionDialog() {
		// Without setting the version, the server answers 2.0. letDownloadsFinish waits for the
		// check to start VersionDialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		letDownloadsFinish();
		Intent opened = next(VersionDialog.class);
		VersionDialog dialog = Robolectric.buildActivity(VersionDialog.class, opened).setup().get();
		assertEquals("发现新版本", text(dialog, R.id.version_title));
		assertEquals("最新版本：2.0", text(dialog, R.id.version_news));
		assertEquals("新版本2.0改进了阅读体验，建议更新。", text(dialog, R.id.version_des));
		assertEquals("更新", text(dialog, R.id.version_update));
		assertEquals("以后再说", text(dialog, R.id.version_close));
		click(dialog, R.id.version_update);
		Intent update = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		// The update address is built from the server base and the version 2.0, and the dialog
		// finishes after starting it.
		assertEquals(server.baseUrl() + "NPI/update/news-2.0.apk", update.getDataString());
		assertTrue(dialog.isFinishing());

		// A second dialog from the same intent: close finishes it without starting anything.
		dialog = Robolectric.buildActivity(VersionDialog.class, opened).setup().get();
		click(dialog, R.id.version_close);
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(dialog).getNextStartedActivity());

		// Opened with no version, its update button only closes it.
		dialog = Robolectric.buildActivity(VersionDialog.class).setup().get();
		click(dialog, R.id.version_update);
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(dialog).getNextStartedActivity());

		// The same version opens nothing.
		mainWithoutUpdate();
		letDownloadsFinish();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aSlowVersionCheckDoesNotHoldUpTheMainScreen() throws IOException {
		// The socket accepts connections but never replies, so the version request hangs. setup
		// must still return within 8 seconds, 8_000_000_000 nanoseconds, which shows the check
		// doesn't block start-up.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			WholeMagConstants.WMSERVER_BASE_URL4 = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			long start = System.nanoTime();
			Robolectric.buildActivity(MainActivity.class).setup();
			assertTrue(System.nanoTime() - start < 8_000_000_000L);
		}
	}

	/** tools/ImageLoader, which shows the recommended apps' logos. */
	@Test
	public void imageLoaderKeepsEachRequestsFileNameAndReloadsAFreedImage() throws IOException {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageLoader loader = ImageLoader.getInstance(screen);
		// Clearing the memory cache and deleting the saved files forces both images to load from
		// the server.
		ImageLoader.cache.clear();
		String hot = server.baseUrl() + "NPI/images/gray.png", home = server.baseUrl() + "NPI/images/pink.png";
		// Files are named from a prefix and the url; the hot url is cleared under both prefixes,
		// so the later check proves the file came from the hot_ request.
		Tools.getFile("hot_", hot).delete();
		Tools.getFile("home_", hot).delete();
		ImageView hotView, homeView;
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// While the loader waits on a silent server, two screens queue images under their names.
			display(loader, screen, "x_", "http://127.0.0.1:" + silent.getLocalPort() + "/a.png");
			// Accepting the first connection makes sure the loader is held on it while the two
			// other requests queue; closing the socket lets it go on.
			Socket waiting = silent.accept();
			hotView = display(loader, screen, "hot_", hot);
			homeView = display(loader, screen, "home_", home);
			waiting.close();
		}
		waitFor("both images", () -> hotView.getDrawable() != null && homeView.getDrawable() != null);
		// The queued hot_ request saved its file under its own prefix.
		assertTrue(Tools.getFile("hot_", hot).exists());

		// A cached image the collector freed is loaded again.
		ImageLoader.cache.put(home, new SoftReference<Bitmap>(null));
		// A cache entry whose soft reference holds null must be fetched again, not shown as empty.
		ImageView again = display(loader, screen, "home_", home);
		waitFor("the freed image", () -> again.getDrawable() != null);
	}

	private static ImageView display(ImageLoader loader, Activity screen, String name, String url) {
		ImageView view = new ImageView(screen);
		// Each request gets its own new view, tagged with its url.
		view.setTag(url);
		loader.DisplayImage(name, url, screen, view);
		return view;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void cleanCacheDeletesTheTempFilesAndShowsTheirSize() throws IOException {
		File temp = new File(Tools.getSDPath() + "temp");
		// 1024 + 2048 = 3072 bytes, which the toast shows as 3K.
		File a = write(temp, "a", 1024), b = write(temp, "b", 2048);
		MainActivity main = mainWithoutUpdate();
		click(main, R.id.main_clean);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清理缓存？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Cleaning runs off the main thread, so the test polls for the size toast before checking
		// its exact text.
		waitFor("the size toast", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("已清理缓存"));
		assertEquals("已清理缓存：3K", ShadowToast.getTextOfLatestToast());
		assertFalse(a.exists() || b.exists());
	}

	@Test
	public void cleanCacheCountsMegabytesAndNeedsTheCard() throws IOException {
		// 1536 × 1024 bytes is 1536K, and 1536 / 1024 = 1.5, shown as 1.5M.
		write(new File(Tools.getSDPath() + "temp"), "big", 1536 * 1024);
		MainActivity main = mainWithoutUpdate();
		clean(main);
		assertEquals("已清理缓存：1.5M", ShadowToast.getTextOfLatestToast());

		// With external storage removed, the cleaner reports the card check instead of a size.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		clean(main);
		assertEquals("请检查sdcard是否装载", ShadowToast.getTextOfLatestToast());
	}

	private static void clean(MainActivity main) {
		// The reset makes waitFor wait for this run's toast, not the previous one.
		ShadowToast.reset();
		click(main, R.id.main_clean);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the cleaner's toast", () -> ShadowToast.getTextOfLatestToast() != null);
		// Idling runs the remaining main-thread work, so the latest toast is the final one.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	private static File write(File dir, String name, int size) throws IOException {
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The zero-filled array sets the file size exactly; mkdirs creates temp when it is
			// missing.
			out.write(new byte[size]);
		}
		return f;
	}
}
