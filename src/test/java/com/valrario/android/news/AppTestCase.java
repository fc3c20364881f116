/*
 * Base class for the app's Robolectric tests. Before each test it points the app's server URLs at
 * one NewsServer started for the whole run and resets that server's version. It also gives the
 * device a wifi connection and mounted storage, and nulls the app's singletons by reflection.
 * After each test it waits for AsyncTask work to end. The helpers open screens the way the app
 * chains them and poll the main looper until a condition holds.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.controller.WMController;
import com.valrario.android.news.data.WholeMagConstants;
import com.valrario.android.news.service.DatabaseHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What every app test shares: the stand-in news server, a device with a connected network and
 * mounted storage, and fresh app singletons (the host keeps static state from test to test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Created only when null and static, so one server serves every test in the JVM.
	 */
	protected static NewsServer server;

	@Before
	public void setUpDevice() throws Exception {
		if (server == null) {
			server = NewsServer.start();
		}
		// Tests change the reported version, so it is set back before each one.
		server.setCurrentVersion("2.0");
		WholeMagConstants.WMSERVER_BASE_URL4 = server.baseUrl() + "NPI/servlet/";
		// Tests point these at hosts where nothing answers, so both are restored each time.
		WholeMagConstants.SERVER_BASE_URL = server.baseUrl() + "Bookan/";
		setNetwork(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each test gets a new application, so singletons built on the previous one are dropped.
		// getDeclaredField throws if a field is renamed, which fails setup.
		clearStatic(DatabaseHelper.class, "dbHelper");
		clearStatic(WMController.class, "controller");
		clearStatic(ExitApplication.class, "instance");
	}

	/** Lets image downloads end in this test: a late one would reach the next test's host. */
	@After
	public void letDownloadsFinish() {
		// Relies on AsyncTask's shared pool being a ThreadPoolExecutor, which exposes its active
		// count and queue.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Checked twice: a task just handed to a waiting thread is not counted as active yet.
		for (int i = 0; i < 2; i++) {
			waitFor("the downloads", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		}
		// Runs the results the finished tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the app as its user does: WelcomeActivity, then the main screen, its grid filled. */
	protected static ActivityController<MainActivity> startMainScreen() {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the main screen to open", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The welcome screen finishes itself as it hands over.
		assertTrue(welcome.isFinishing());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		final ViewGroup pages = (ViewGroup) main.get().findViewById(R.id.scroll_views);
		// The grid fills asynchronously, so the helper waits until the container holds two
		// children instead of checking at once.
		waitFor("the category grid", () -> pages.getChildCount() == 2);
		return main;
	}

	/** Builds the activity that from started last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	protected static Intent started(Activity from, Class<?> type) {
		waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so each call checks the next screen started
		// after the one before.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A connected network of that type, or none for -1. */
	protected static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network, so getNetworkState reports 0. Any other type
		// becomes a connected, available network with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper, its clock following real time, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// idleFor moves the looper's clock 25 ms and runs what has come due, so delayed posts
			// fire roughly as in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The real sleep lets background threads make progress between checks; the 20 s
				// limit is wall-clock time.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
