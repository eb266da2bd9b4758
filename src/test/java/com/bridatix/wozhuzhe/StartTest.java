/*
 * Checks the app's start-up path with Robolectric: the application's own setup, the splash
 * screen's delayed routing, the welcome pager and the crash handler. Each test builds real
 * activities, advances the main looper's clock so delayed posts run, and then reads the intents
 * and alarms that the shadows recorded. The first-run flag in the default prefs links the tests:
 * the splash routes on it, and leaving the welcome pages clears it.
 */
package com.bridatix.wozhuzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVInstallation;
import com.bridatix.wozhuzhe.activity.LaunchActivity;
import com.bridatix.wozhuzhe.activity.LoginActivity;
import com.bridatix.wozhuzhe.activity.WelcomeActivity;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** S1 start-up and splash routing, S2 welcome pages, S3 crash capture. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Builds and fully sets up a fresh splash and lets two seconds of main-looper time pass so its
	 * delayed routing runs. It then checks that the splash finished itself and returns the intent
	 * it started. Each call builds a new splash, so the prefs as they stand at that moment decide
	 * the route.
	 */
	private Intent launch() {
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void startUpRunsEveryStepAndRoutesTheSplash() {
		// The application instance, a cloud installation id, an initialised image loader and the
		// crash handler installed as the default handler must all exist before any activity is
		// built, which shows every start-up step ran.
		assertNotNull(WZZApp.getInstance());
		assertNotNull(AVInstallation.getCurrentInstallation().getObjectId());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		// A fresh install routes to the welcome pages. Once the first-run flag is cleared, the
		// next splash routes to login instead.
		assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
		WZZApp.getInstance().getDefaultPrefs().setAppFirstRun(false);
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

		// Back on the splash leaves the app: nothing opens a second later.
		ActivityController<LaunchActivity> left = Robolectric.buildActivity(LaunchActivity.class).create().start().resume();
		// Pressing back and tearing the splash down before its delay ends must cancel the pending
		// route. If it did not, the two-second idle that follows would start an activity and the
		// null check would fail.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void welcomePagesShowStartOnTheLastPageAndOpenLoginOnce() {
		// The pager has four pages and the indicator one child per page. The start button stays
		// invisible until the last page, index 3, is current.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpage);
		View start = welcome.findViewById(R.id.start_Button);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((LinearLayout) welcome.findViewById(R.id.indicator)).getChildCount());
		pager.setCurrentItem(2);
		assertEquals(View.INVISIBLE, start.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, start.getVisibility());

		// A left drag of more than 100 px on the last page starts, like the button.
		long now = SystemClock.uptimeMillis();
		// From x 300 to x 150 is a 150 px leftward drag on the last page.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
		// Both the drag and the click reach the start action, yet only one LoginActivity may be
		// recorded, so the second read of the started-activity queue must return null.
		start.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// Leaving the welcome pages clears the first-run flag, so the next splash goes to login.
		assertFalse(WZZApp.getInstance().getDefaultPrefs().getAppFirstRun());
	}

	@Test
	public void crashWritesTheReportAndRestarts() throws Exception {
		// Calls the handler directly on the test thread instead of throwing, so the test survives
		// to inspect what the handler wrote and scheduled.
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		// Exactly one report file must be in the exception directory. It is read as UTF-8 and must
		// contain the exception's message after "Exception: ".
		File[] reports = new File(PathUtils.getExceptionPath()).listFiles();
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
		assertTrue(report, report.contains("Exception: boom"));
		// The restart is an alarm whose pending operation targets the splash; the shadow exposes
		// the intent saved inside that pending intent.
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE);
		assertEquals(LaunchActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm()
				.operation).getSavedIntent().getComponent().getClassName());

		// A second crash within 4 s of that restart exits without scheduling another one.
		LaunchActivity open = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// With a splash opened just before it, this second crash must leave no alarm scheduled and
		// must finish that splash.
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(open.isFinishing());
	}
}
