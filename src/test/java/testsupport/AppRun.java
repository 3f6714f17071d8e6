/*
 * Static helpers for Robolectric tests that open a page through the app's HybridApplication core
 * and turn the intent it starts into a live activity. Other helpers drain the main looper, poll
 * for answers produced on other threads, and search a view tree by type or collect its texts.
 * Tests call idle after each action so tasks posted to the main looper have run before the
 * asserts.
 */
package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test support: opens pages as the app does and runs the main looper while HTTP and quote answers come in. */
public final class AppRun {

	private AppRun() {
	}

	/** openPage(type, config) through the app's core, then creates and shows the activity it started. */
	public static Activity openPage(String type, JSONObject config) {
		// openPage on the core only starts an activity, which Robolectric records instead of
		// launching; startNext builds it.
		HybridApplication.getInstance(RuntimeEnvironment.getApplication()).getCore().openPage(type, config);
		return startNext();
	}

	/** Creates, resumes and shows the activity the app started last (fails when none was started). */
	public static Activity startNext() {
		idle();
		// getNextStartedActivity removes the intent it returns, so a later call takes the next
		// start or gets null.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity was started");
		}
		try {
			// The class comes from the intent's component: an intent without one fails here, and a
			// class that is not an Activity fails in asSubclass.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, resume and visible, with the
			// intent as its getIntent().
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			// Runs the work posted during those lifecycle steps.
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for up to ten seconds (answers come from other threads). */
	public static void until(Callable<Boolean> condition) {
		try {
			// 200 rounds of idle plus a 50 ms sleep give about ten seconds, more if the condition
			// is slow; the sleep gives other threads time to post their answers.
			for (int i = 0; i < 200; i++) {
				idle();
				// A null result counts as not yet.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			// An exception from the condition, or an interrupt during the sleep, ends the wait at
			// once as an AssertionError.
			throw new AssertionError(e);
		}
		throw new AssertionError("condition not reached in time");
	}

	/** The last URL loaded into the activity's first web view: what the page was told last. */
	public static String lastLoaded(Activity activity) {
		WebView web = find(activity.getWindow().getDecorView(), WebView.class);
		// Null when the activity has no WebView; for plugin events this is the javascript: URL the
		// tests build with event().
		return web == null ? null : shadowOf(web).getLastLoadedUrl();
	}

	/** Every visible non-empty text under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so a GONE table yields an empty
		// list; only the given view and its descendants are checked, not its ancestors.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so a cleared TextView adds nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The first view of the given type under root (depth first), or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		// The root itself counts; children are searched in index order, depth first.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
