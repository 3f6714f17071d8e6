// Stand-in for the device's calendar provider (authority "com.android.calendar"): calendars, events and reminders in SQLite.
package stubs.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

/**
 * Keeps one local calendar from the start, so "the first calendar" exists. Event inserts need the columns the
 * platform provider requires (calendar_id, dtstart, eventTimezone, and dtend or duration); reminders need
 * event_id and minutes. Register it in a test with Robolectric.setupContentProvider(CalendarProviderStandIn.class,
 * CalendarProviderStandIn.AUTHORITY).
 */
public class CalendarProviderStandIn extends ContentProvider
{
	public static final String AUTHORITY = "com.android.calendar";
	private static final String[] TABLES = {"calendars", "events", "reminders"};
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static{
		for (int i = 0; i < TABLES.length; i++){
			// Only the three table paths are matched, so a URI with a row id appended, which the
			// platform provider accepts, throws IllegalArgumentException in this stub.
			MATCHER.addURI(AUTHORITY, TABLES[i], i);
		}
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate()
	{
		// An unnamed database lives in memory for as long as the provider.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1){
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
						+ " account_type TEXT, name TEXT, calendar_displayName TEXT, visible INTEGER DEFAULT 1)");
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
						+ " title TEXT, description TEXT, dtstart INTEGER NOT NULL, dtend INTEGER, duration TEXT,"
						+ " eventTimezone TEXT NOT NULL, hasAlarm INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
						+ " minutes INTEGER NOT NULL, method INTEGER DEFAULT 0)");
				ContentValues local = new ContentValues();
				local.put(Calendars.ACCOUNT_NAME, "local");
				local.put(Calendars.ACCOUNT_TYPE, "LOCAL");
				local.put(Calendars.NAME, "local");
				local.put(Calendars.CALENDAR_DISPLAY_NAME, "Local");
				db.insert("calendars", null, local);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		return true;
	}

	private static String table(Uri uri)
	{
		int match = MATCHER.match(uri);
		if (match < 0){
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return TABLES[match];
	}

	private static void require(ContentValues values, String column, String message)
	{
		if (values.get(column) == null){
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * This stub checks neither READ_CALENDAR nor WRITE_CALENDAR, unlike the platform provider,
	 * which is guarded by those permissions.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		String table = table(uri);
		if ("events".equals(table)){
			// The same checks, with the same messages, as the platform's calendar provider.
			require(values, Events.CALENDAR_ID, "New events must include a calendar_id.");
			require(values, Events.DTSTART, "DTSTART cannot be empty.");
			require(values, Events.EVENT_TIMEZONE, "Event values must include an eventTimezone");
			if (values.get(Events.DTEND) == null && values.get(Events.DURATION) == null){
				throw new IllegalArgumentException("DTEND and DURATION cannot both be null for an event.");
			}
		}else if ("reminders".equals(table)){
			require(values, Reminders.EVENT_ID, "Reminders values must contain a numeric event_id");
			require(values, Reminders.MINUTES, "Reminders values must contain minutes");
		}
		long id = helper.getWritableDatabase().insert(table, null, values);
		if (id < 0){
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Update and delete notify no observers in this stub, unlike insert here and unlike the
	 * platform provider, which notifies after each change.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		return "vnd.android.cursor.dir/" + table(uri);
	}
}
