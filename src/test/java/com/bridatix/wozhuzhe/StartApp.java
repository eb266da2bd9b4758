/*
 * Walks the app's screens in a Robolectric test. It starts the launcher intent, then for each
 * activity reached runs its setup, idles the main looper, saves a 480×800 PNG of its window and
 * follows the next activity it starts. A screen with the welcome ViewPager is paged through, each
 * page is saved, and its start button is clicked. The walk ends when no activity is started within
 * five seconds of looper time.
 */
package com.bridatix.wozhuzhe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the manifest's launcher activity on Robolectric's phone with the real WZZApp, lets
 * the app's own navigation run (splash, welcome pages swiped to the start button, login) and saves a
 * PNG of each screen it reaches under target/screens/. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = open(launcher);
		// At most ten activities are followed, so a cycle of screens still ends.
		for (int screens = 0; activity != null && screens < 10; screens++) {
			ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
			if (pager != null) {
				// The welcome pages: a user swipes to the last page and taps its start button.
				for (int page = 1; page < pager.getAdapter().getCount(); page++) {
					// Paging starts at 1 because page 0 was already saved when the activity
					// opened.
					pager.setCurrentItem(page, false);
					shot(activity, activity.getLocalClassName() + "-" + page);
				}
				activity.findViewById(R.id.start_Button).performClick();
			}
			// idleFor advances the paused main looper's clock, so messages delayed up to five
			// seconds, such as a splash delay, are run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// A start through the application context is checked first, then one through the
			// activity.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(activity).getNextStartedActivity();
			}
			activity = next == null ? null : open(next);
		}
	}

	private Activity open(Intent intent) throws Exception {
		// The class named by the intent's component must be an Activity, or asSubclass throws.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup drives the activity through create, start, resume and making it visible.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shot(activity, activity.getLocalClassName());
		return activity;
	}

	private static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window is measured and laid out at exactly 480×800 before drawing, so every PNG has
		// the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screens/" + name + ".png");
	}
}
