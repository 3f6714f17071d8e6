// The app's start under Robolectric (its host here): `mvn test -Pstart`.
// Starts the stand-in bond server, registers the calendar stand-in as the device's calendar provider,
// launches the manifest's launcher activity as Android does, runs the main looper, follows every
// activity the app starts and prints each screen it reaches.
package start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.bondserver.BondServer;
import stubs.calendar.CalendarProviderStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs as a JUnit test on the Robolectric runner, emulating API level 35.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartApp {

	@Test
	public void start() throws Exception {
		BondServer.start();
		// Registered before any activity is built, so the first screen can already query that
		// authority.
		Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
		try {
			android.content.Context app = RuntimeEnvironment.getApplication();
			// getLaunchIntentForPackage returns null when the manifest has no launcher activity,
			// and the next line would then fail.
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// setup drives create, start, post-create, resume and visible, so the screen is laid
			// out before it is printed.
			Activity current = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			show(current);
			// At most ten further screens are followed, which bounds a run where activities keep
			// starting one another.
			for (int step = 0; step < 10; step++) {
				Intent next = awaitNextStarted(current);
				// A null intent means nothing started within the wait. An intent without a
				// component cannot be turned into a class here, so the walk stops.
				if (next == null || next.getComponent() == null) {
					break;
				}
				current = Robolectric.buildActivity(activityClass(next), next).setup().get();
				show(current);
			}
		} finally {
			// The server is stopped even when a screen throws.
			BondServer.stop();
		}
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	/** Runs the main looper until the app starts another activity, for up to ten seconds. */
	private static Intent awaitNextStarted(Activity from) throws InterruptedException {
		// 100 rounds with a 100 ms sleep give the ten-second limit. idle runs everything due on
		// the main looper, and the sleep lets real time pass for work on other threads.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity also removes the intent from the queue, so each started
			// activity is seen once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void show(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("SCREEN " + activity.getClass().getName() + " " + texts);
	}

	private static void collectTexts(View view, List<String> texts) {
		// A view that is not visible is skipped along with all its children, so only what the user
		// could see is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with empty text are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof WebView) {
			// A web view is listed by the last url it was asked to load.
			texts.add("page " + shadowOf((WebView) view).getLastLoadedUrl());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
