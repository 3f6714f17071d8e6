/*
 * Drives GuideActivity under Robolectric along three paths. The first checks the dots following
 * the pager and a left swipe on the last page. The second uses the button on the last page, and
 * the third starts with QuoteUtils.enabled set, which sends the user back to SplashActivity. Each
 * test reads started activities from the application shadow, whose queue yields each intent once.
 */
package com.wellebex.bondfairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.hsactivity.guide.GuideActivity;
import com.wellebex.bondfairy.hsactivity.guide.NoticeNum;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppRun;
import unnamed.QuoteUtils;

/** The first-run guide: five pages, dots that follow the page, entering the app once. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Before
	public void splashHasRun() {
		// Every test starts with QuoteUtils.enabled false. Only the last test sets it true, and
		// the guide then hands over to SplashActivity.
		QuoteUtils.enabled = false;
	}

	@Test
	public void fivePagesDotsFollowAndSwipeOpensHomeOnce() throws Exception {
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity guide = controller.get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage);
		NoticeNum dots = (NoticeNum) guide.findViewById(R.id.dot);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());

		// Jumps straight to the last page; idle lets queued work run before the dots are checked.
		pager.setCurrentItem(4);
		AppRun.idle();
		// The selected dot is told apart by the drawable resource its background was created from.
		assertEquals(R.drawable.btn_radio_on, shadowOf(dots.getChildAt(4).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_radio_off, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// One swipe to the left on the last page: several move events.
		touch(guide, pager, MotionEvent.ACTION_DOWN, 400);
		// Moves at 280, 240, 200, 160 and 120 after the press at 400.
		for (int x = 280; x > 100; x -= 40) {
			touch(guide, pager, MotionEvent.ACTION_MOVE, x);
		}
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NaviBarActivity.class.getName(), home.getComponent().getClassName());
		// A second poll finds nothing, so however many move events arrive, only one home activity
		// is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The home intent carries its start page and body params as a JSON string extra.
		JSONObject config = new JSONObject(home.getStringExtra("json_string"));
		assertEquals("www/index.html", config.getString("startpage"));
		assertEquals("web_address=http://127.0.0.1:18080/bondfairy/", config.getJSONObject("body").getString("params"));

		assertTrue(guide.isFinishing());
		// The first_time flag is read only after the lifecycle has run through destroy, and it is
		// expected as the string false.
		controller.pause().stop().destroy();
		assertEquals("false", HybridApplication.getInstance(guide).getCore().readConfig("first_time"));
	}

	@Test
	public void theButtonOnTheLastPageEntersTheApp() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage);
		pager.setCurrentItem(4);
		AppRun.idle();
		// The button is looked up inside the pager only after moving to the last page.
		AppRun.find(pager, Button.class).performClick();
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NaviBarActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aGuideResumedWithoutTheSplashStartsFromTheLauncher() {
		// Set before building, so the guide already sees it during setup.
		QuoteUtils.enabled = true;
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	private static void touch(GuideActivity guide, View pager, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, y is 200 throughout and the meta state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 200, 0);
		// The event goes straight to guide.onTouch, not through the view tree's dispatch.
		guide.onTouch(pager, event);
		// recycle returns the event to the pool once onTouch has used it.
		event.recycle();
	}
}
