/*
 * Shared steps for the help-area tests. mainScreen starts the main screen with no version dialog,
 * next asserts and returns a started intent, open builds the activity that intent names, and
 * backToMain hands an intent to an existing main screen. Every check or open consumes one intent
 * from the application's record of started intents, so callers must check them in the order they
 * were fired.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the help-part tests share: the main screen as users reach it, and a few short steps. */
abstract class HelpTestCase extends AppTestCase {

	/** WelcomeActivity loads the start-up data and opens the main screen, grid shown (no version dialog). */
	protected static ActivityController<MainActivity> mainScreen() {
		server.setCurrentVersion("1.0");
		return startMainScreen();
	}

	/** The intent the app started last, which must open that screen. */
	protected static Intent next(Class<? extends Activity> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails with a clear message when nothing was started, before the class-name check would
		// hit a null intent.
		assertNotNull("no screen was opened", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen the last started intent names. */
	protected static <T extends Activity> T open(Class<T> screen) {
		// Asserts and consumes the intent through next, then builds the activity from it, so the
		// screen gets the extras the app put in.
		return Robolectric.buildActivity(screen, next(screen)).setup().get();
	}

	/** The main screen is one task's single instance: Act2Main brings the existing one back. */
	protected static void backToMain(ActivityController<MainActivity> main) {
		Intent intent = next(MainActivity.class);
		// newIntent delivers the intent to the existing instance, as a singleTask launch does on a
		// device; restart and resume then bring it to the front.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launchMode(intent.getComponent()));
		main.newIntent(intent).restart().resume();
	}

	protected static int launchMode(ComponentName screen) {
		try {
			// Any lookup failure becomes an AssertionError, so tests fail without declaring
			// checked exceptions.
			return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(screen, 0).launchMode;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** A tap on a grid or list row, with the row view its adapter makes. */
	protected static void tapRow(AdapterView<?> list, int position) {
		// The row is made fresh by the adapter with no recycled view, so tapping works even when
		// the grid has no laid-out child at that position. performItemClick then runs the screen's
		// item listener with that row, position and id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
}
