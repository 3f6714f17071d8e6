/*
 * A plugin that opens device features for web pages: email, a URL, a date picker, a calendar event
 * with a reminder, the dialer and a single-choice list. execute stores the callbackId and posts a
 * LocalActionTask, with the action and first argument object, to the UI thread. It answers OK,
 * except for singleSelector, which keeps the callback open with NO_RESULT. The static handle*
 * methods let outside code reach each private action. The calendar URIs are fixed once per class
 * load by SDK level.
 */
package com.wellebex.bondfairy.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DatePickedListener;
import unnamed.LocalActionTask;
import unnamed.OptionSelectListener;

public class Local extends Plugin
{
	/**
	 * Callback id from the most recent execute call, whatever its action. It is read through
	 * getCallbackId.
	 */
	private String callbackId;
	private static String calendarsUri = "";
	private static String eventsUri = "";
	private static String remindersUri = "";

	static{
		// Build.VERSION.SDK holds the API level as text. Level 8 and above use the
		// com.android.calendar authority; lower levels use calendar.
		int version = Integer.parseInt(Build.VERSION.SDK);

		if (version >= 8){
			calendarsUri = "content://com.android.calendar/calendars";
			eventsUri = "content://com.android.calendar/events";
			remindersUri = "content://com.android.calendar/reminders";
		}else{
			calendarsUri = "content://calendar/calendars";
			eventsUri = "content://calendar/events";
			remindersUri = "content://calendar/reminders";
		}
	}

	public Local(){
		super();
	}

	/**
	 * Reads text shaped "year-month-day hour:minute:second" as a time in GMT+8 and returns epoch
	 * milliseconds.
	 */
	public static long toMillis(String dateTime)
	{
		// The current time is the fallback. It is kept when the text does not split into exactly
		// two parts on a space, or when any field fails to parse.
		long ret = System.currentTimeMillis();

		String[] parts = dateTime.split(" ");
		if(parts.length == 2){
			String[] date = parts[0].split("-");
			String[] time = parts[1].split(":");

			try{
				//按GMT+8时区拼接时间值。
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));

				c.set(Calendar.YEAR, Integer.parseInt(date[0]));
				// The month in the text starts at 1, while Calendar months start at 0, so 3
				// becomes 2.
				c.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));

				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
				c.set(Calendar.MINUTE, Integer.parseInt(time[1]));
				c.set(Calendar.SECOND, Integer.parseInt(time[2]));
				// Milliseconds are cleared so the same text always gives the same value.
				c.set(Calendar.MILLISECOND, 0);

				ret = c.getTimeInMillis();
			}catch(Exception e){
			}
		}
		return ret;
	}

	public static String getCallbackId(Local instance) {
		return instance.callbackId;
	}

	@SuppressWarnings("unused")
	public static void handleSendEmail(Local instance, JSONObject params){
		instance.sendEmail(params);
	}

	@SuppressWarnings("deprecation")
	private void sendEmail(JSONObject params){
		JSONArray toRecipients = JsonUtils.getArray(params, "toRecipients");
		// Stays null when the list is missing or empty. Any entry that cannot be read stays null
		// inside the array.
		String[] arrayRecipients = null; // 定义一个字符串数组..用于保存电子邮箱地址
		if(toRecipients != null && toRecipients.length() > 0){
			arrayRecipients = new String[toRecipients.length()]; // 初始化集合的长度
			for (int i = 0; i < arrayRecipients.length; i++) // 遍历list集合
			{
				try
				{
					arrayRecipients[i] = toRecipients.getString(i);
				}
				catch (JSONException e)
				{
				}
			}
		}

		JSONArray cc = JsonUtils.getArray(params, "cc");
		String[] arrayCC = null;
		if(cc != null && cc.length() > 0){
			arrayCC = new String[cc.length()]; // 初始化集合的长度
			for (int i = 0; i < arrayCC.length; i++) // 遍历list集合
			{
				try
				{
					arrayCC[i] = cc.getString(i);
				}
				catch (JSONException e)
				{
				}
			}
		}

		String title = JsonUtils.getStr(params, "title");
		String content = JsonUtils.getStr(params, "content");

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Null arrays are put into the intent as they are when no recipients or CC addresses were
		// given.
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayRecipients);
		intent.putExtra(android.content.Intent.EXTRA_CC, arrayCC);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		// A chooser lets the user pick which app sends the mail.
		hybrid.getActivity().startActivity(Intent.createChooser(intent, "发送邮件"));
	}

	@SuppressWarnings("unused")
	public static void handleOpenUrl(Local instance, JSONObject params){
		instance.openUrl(params);
	}

	private void openUrl(JSONObject params){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// The "url" value is parsed as given and opened with ACTION_VIEW.
		Uri url = Uri.parse(JsonUtils.getStr(params, "url"));
		intent.setData(url);
		hybrid.getActivity().startActivity(intent);
	}

	@SuppressWarnings("unused")
	public static void handleDatePicker(Local instance, JSONObject params){
		instance.showDatePicker(params);
	}

	private void showDatePicker(JSONObject params){
		String d = JsonUtils.getStr(params, "date");

		// No dialog appears when "date" is missing. The text must be "year-month-day", and the
		// month is converted to 0-based for DatePickerDialog.
		if(d != null){
			String[] ds = d.split("-");
			int year = Integer.parseInt(ds[0]);
			int month = Integer.parseInt(ds[1]) - 1;
			int day = Integer.parseInt(ds[2]);
			// The chosen date is handled by DatePickedListener, which is built with this plugin.
			new DatePickerDialog(hybrid.getActivity(), new DatePickedListener(this), year, month, day).show();
		}	
	}

	@SuppressWarnings("unused")
	public static void handleInsertEvent(Local instance, JSONObject params){
		instance.insertCalendarEvent(params);
	}

	//String calendarsUri 代表日历本的URI。
	//String eventsUri 代表日历提醒事项的URi。
	//String remindersUri 代表日历提醒事件时间的URI。
	private void insertCalendarEvent(JSONObject params){
		Activity activity = hybrid.getActivity();
		ContentResolver resolver = activity.getContentResolver(); 	//得到ContentResolver对象

		//搜索所有日历本
		Cursor calendarCursor = resolver.query(Uri.parse(calendarsUri), null, null, null, null);
		String calendarId = null;
		if (calendarCursor != null && calendarCursor.getCount() > 0) {
			//获取其中一个本地日历本的ID
			calendarCursor.moveToFirst();
			calendarId = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID));			
		}
		// The cursor is closed whether or not a row was read.
		if (calendarCursor != null) {
			calendarCursor.close();
		}

		if (!TextUtils.isEmpty(calendarId)) {
			String title = JsonUtils.getStr(params, "title");
			String description = JsonUtils.getStr(params, "description");
			String start = JsonUtils.getStr(params, "startdate");
			String end = JsonUtils.getStr(params, "enddate");

			//创建一条日程事件
			ContentValues event = new ContentValues();
			event.put(Events.TITLE, title); //标题
			event.put(Events.DESCRIPTION, description); //描述
			event.put(Events.CALENDAR_ID, calendarId); //日历本ID
			// Both times pass through toMillis, so unreadable text turns into the current time.
			event.put(Events.DTSTART, toMillis(start)); //开始时间
			event.put(Events.DTEND, toMillis(end)); //结束时间
			// Matches the zone toMillis uses to build the times.
			event.put(Events.EVENT_TIMEZONE, "GMT+8"); // toMillis reads the dates in GMT+8
			event.put(Events.HAS_ALARM, 1);

			Uri resultUri = null;
			// 向日历事件表插入一条语句
			try{
				//获取生成的日程事件Uri
				resultUri = resolver.insert(Uri.parse(eventsUri), event);
			}catch(Exception e){}

			if(resultUri == null){
				Toast.makeText(hybrid.getContext(), "日历未初始化.", Toast.LENGTH_SHORT).show();
			}else{
				//获取日程事件ID
				long eventId = Long.parseLong(resultUri.getLastPathSegment()); 
				//创建一条提醒
				ContentValues values = new ContentValues(); 
				values.put(CalendarContract.Reminders.EVENT_ID, eventId); // 事件ID
				// The reminder fires 10 minutes before the event starts.
				values.put(CalendarContract.Reminders.MINUTES, 10); // 提前MINUES分钟有提醒

				//向提醒表写入一条数据
				resolver.insert(Uri.parse(remindersUri), values); 
				Toast.makeText(activity, "插入事件成功!!!", Toast.LENGTH_LONG).show();
			}

		}else{
			Toast.makeText(hybrid.getContext(), "日历未初始化.", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unused")
	public static void handleDialPhone(Local instance, JSONObject params){
		instance.dialPhone(params);
	}

	private void dialPhone(JSONObject params){
		String phone = JsonUtils.getStr(params, "phone");
		// Nothing happens when "phone" is missing or empty. ACTION_DIAL only fills in the dialer
		// and does not place the call.
		if(!TextUtils.isEmpty(phone)){
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			hybrid.getActivity().startActivity(intent);
		}
	}

	@SuppressWarnings("unused")
	public static void handleSingleSelector(Local instance, JSONObject params){
		instance.showSingleSelector(params);
	}

	private void showSingleSelector(JSONObject params){
		String title = JsonUtils.getStr(params, "title");
		String select = JsonUtils.getStr(params, "select");
		JSONArray data = JsonUtils.getArray(params, "data");

		// "data" must be present. Each entry supplies its label from "option". The entry whose
		// "value" equals select becomes the default, and if several match, the last one wins.
		CharSequence[] items= new CharSequence[data.length()];
		int defIndex = 0; // 缺省选择第一个
		for (int i = 0; i < items.length; i++){
			try
			{
				items[i] = data.getJSONObject(i).getString("option");
				if (select != null && select.equals(data.getJSONObject(i).getString("value"))){
					defIndex = i;
				}
			}
			catch (JSONException e)
			{
				// An entry that cannot be read appears as an empty label, so indexes still line up
				// with data.
				items[i] = "";
			}
		}
		new AlertDialog.Builder(this.hybrid.getContext()).setTitle(title)
		.setSingleChoiceItems(items, defIndex, new OptionSelectListener(this, data)).show();
	}

	@Override
	public PluginResult execute(String action, JSONArray args,
			String callbackId)
	{
		PluginResult ret = null;
		if (!(this.hybrid.getActivity() instanceof HybridActivity)){
			// 如果不是HybridActivity的实例，返回错误
			ret = new PluginResult(PluginResult.Status.ERROR);
		}else{
			HybridActivity activity = (HybridActivity)this.hybrid.getActivity();

			JSONObject params = null;
			try
			{
				params = args.getJSONObject(0);
			}
			catch(JSONException e){}
	
			// This is overwritten on every call, so a later action replaces the id of a
			// singleSelector that is still waiting.
			this.callbackId = callbackId;
			LocalActionTask task = new LocalActionTask(this, action, params);
			activity.runOnUiThread(task);
	
			if ("singleSelector".equals(action)){
				// 需要指定一下不回掉，以覆盖缺省的一次回调
				ret = new PluginResult(PluginResult.Status.NO_RESULT);
				ret.setKeepCallback(true);
			}else{
				ret = new PluginResult(PluginResult.Status.OK);
			}
		}

		return ret;
	}

	@Override
	public boolean isSynch(String action)
	{
		// 日期选择和单选框异步执行，其它逻辑都等待执行完成
		return !("datePicker".equals(action) || "singleSelector".equals(action));
	}
}
