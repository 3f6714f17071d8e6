/*
 * Drives the Local plugin as a page would, then checks what it produced. Each test hands an action
 * name, JSON arguments and a callback id to the bridge's exec under the "Local" name, and runs the
 * main looper. It then checks the started intent, the dialog shown, the rows written to the
 * CalendarProviderStandIn provider, a toast, or the javascript: URL the plugin loaded back into
 * the web view. Setup must clear the flag and register the provider before the page opens, so the
 * plugin can find the provider when it acts.
 */
package com.wellebex.bondfairy.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.DatePicker;

import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.PluginBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.calendar.CalendarProviderStandIn;
import testsupport.AppRun;
import unnamed.QuoteUtils;

@RunWith(RobolectricTestRunner.class)
public class LocalPluginTest
{
	private Activity page;
	private HybridWebView webView;

	@Before
	public void openPage() throws Exception
	{
		QuoteUtils.enabled = false; // the app has started (SplashActivity clears it)
		// Registers the provider under its authority, so that the plugin's inserts and the test's
		// own queries go through the same content resolver to the same provider.
		Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
		page = AppRun.openPage("head_only", new JSONObject("{startpage:'index.html', head:{title:'Local'}}"));
		webView = AppRun.find(page.getWindow().getDecorView(), HybridWebView.class);
	}

	/** What the page does: HybridBridge.exec("Local", action, args, callbackId). */
	private void call(String action, String args, String callbackId)
	{
		((PluginBridge) shadowOf(webView).getJavascriptInterface(PluginBridge.NAME)).exec("Local", action, args, callbackId);
		// Runs the main looper so that work the plugin posted from exec has finished before any
		// assertion reads its effects.
		AppRun.idle();
	}

	private String lastUrl()
	{
		// The plugin answers the page by loading javascript: URLs into the web view. The last one
		// loaded is the latest answer, or null if none was loaded yet.
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void sendMailOffersASendIntentThroughAChooser()
	{
		call("sendMail", "[{toRecipients:['a@bond.test','b@bond.test'], cc:['c@bond.test'], title:'Quote', content:'Hello'}]", "m1");
		// The send intent is wrapped in a chooser. The real ACTION_SEND intent travels as the
		// chooser's EXTRA_INTENT extra and is unwrapped on the next line.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[]{"a@bond.test", "b@bond.test"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[]{"c@bond.test"}, send.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("Quote", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openBrowserViewsTheUrl()
	{
		call("openBrowser", "[{url:'https://bond.test/news?id=7'}]", "b1");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://bond.test/news?id=7"), view.getData());
	}

	@Test
	public void datePickerOpensAtTheDateAndTellsThePageTheDaySet()
	{
		call("datePicker", "[{date:'2024-03-05'}]", "d1");
		// Waits for the plugin to answer callback d1 before reading the dialog, so the dialog is
		// looked up only after the action has run.
		AppRun.until(() -> lastUrl() != null && lastUrl().startsWith("javascript:Hybrid.callback(\"d1\""));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = dialog.getDatePicker();
		assertEquals(2024, picker.getYear());
		// DatePicker months count from zero, so the third month of the page's date reads as 2.
		assertEquals(2, picker.getMonth());
		assertEquals(5, picker.getDayOfMonth());

		// Month 10 here is zero-based, so the event below reports month 11. Single-digit days come
		// back padded to two digits.
		picker.updateDate(2024, 10, 9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// The chosen day reaches the page as a selectDay event, not through the d1 callback, which
		// was already answered.
		assertEquals("javascript:Hybrid.fireEvent(\"selectDay\",{\"date\":\"2024-11-09\"})", lastUrl());
	}

	@Test
	public void calanderKitWritesAnEventWithAReminderInTheFirstCalendar()
	{
		Uri calendars = Uri.parse("content://com.android.calendar/calendars");
		long calendarId;
		// Reads the first calendar row, whose _id the written event must carry as its calendar_id.
		try (Cursor c = page.getContentResolver().query(calendars, null, null, null, null)){
			c.moveToFirst();
			calendarId = c.getLong(c.getColumnIndex("_id"));
		}

		call("calanderKit", "[{title:'Coupon', description:'Pay day', startdate:'2024-03-05 09:30:00', enddate:'2024-03-05 10:00:00'}]", "k1");

		long eventId;
		try (Cursor e = page.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null)){
			assertEquals(1, e.getCount());
			e.moveToFirst();
			eventId = e.getLong(e.getColumnIndex("_id"));
			assertEquals(calendarId, e.getLong(e.getColumnIndex("calendar_id")));
			assertEquals("Coupon", e.getString(e.getColumnIndex("title")));
			assertEquals("Pay day", e.getString(e.getColumnIndex("description")));
			// The expected times come from Local.toMillis itself, so they follow the same GMT+8
			// reading of the text rather than fixed numbers.
			assertEquals(Local.toMillis("2024-03-05 09:30:00"), e.getLong(e.getColumnIndex("dtstart")));
			assertEquals(Local.toMillis("2024-03-05 10:00:00"), e.getLong(e.getColumnIndex("dtend")));
			assertEquals(1, e.getInt(e.getColumnIndex("hasAlarm")));
		}
		try (Cursor r = page.getContentResolver().query(Uri.parse("content://com.android.calendar/reminders"), null, null, null, null)){
			assertEquals(1, r.getCount());
			r.moveToFirst();
			assertEquals(eventId, r.getLong(r.getColumnIndex("event_id")));
			// Exactly one reminder row is written, linked by event_id and set 10 minutes before
			// the event. hasAlarm 1 above matches it.
			assertEquals(10, r.getInt(r.getColumnIndex("minutes")));
		}
		assertEquals("插入事件成功!!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callPhoneDialsTheNumberAndNothingWithoutOne()
	{
		call("callPhone", "[{phone:'021-6888 0000'}]", "p1");
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-6888 0000", dial.getData().toString());

		// The dial intent above was already taken by getNextStartedActivity, so a null here shows
		// that an empty phone number starts nothing.
		call("callPhone", "[{phone:''}]", "p2");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void singleSelectorChecksTheSelectedValueAndAnswersTheChoice()
	{
		call("singleSelector", "[{title:'Term', select:'2', data:[{option:'1Y',value:'1'},{option:'2Y',value:'2'},{option:'5Y',value:'5'}]}]", "s1");
		AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The select value '2' matches the second option's value, so list position 1 (zero-based)
		// is checked, not the option text.
		assertEquals(1, dialog.getListView().getCheckedItemPosition());

		shadowOf(dialog).clickOnItem(2);
		AppRun.idle();
		// The clicked option is returned whole, option and value, inside result, with keepCallback
		// false so the page drops the callback.
		assertEquals("javascript:Hybrid.callback(\"s1\",{\"status\":\"OK\",\"message\":{\"result\":[{\"option\":\"5Y\",\"value\":\"5\"}]},\"keepCallback\":false})", lastUrl());
	}

	@Test
	public void toMillisReadsTheTimeInGmtPlus8()
	{
		// 06:15:30 in GMT+8 is 22:15:30 UTC the day before.
		assertEquals(1709590530000L, Local.toMillis("2024-03-05 06:15:30"));
	}

	@Test
	public void toMillisGivesNowForTextItCannotRead()
	{
		// Text that cannot be parsed falls back to the current time, so the result is bounded by
		// clock readings taken just before and just after the call.
		long before = System.currentTimeMillis();
		long read = Local.toMillis("2024-03-05 noon");
		assertTrue(read >= before && read <= System.currentTimeMillis());
	}
}
