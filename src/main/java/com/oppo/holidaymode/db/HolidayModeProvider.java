/*
 * Exposes three SQLite tables through a content provider: holidaymode_contacts, holidaymode_states
 * and holidaymode_incoming_call. Each provider URI names a whole table. Every operation except
 * getType first maps the URI to a table through sUriMatcher and rejects any other URI with
 * IllegalArgumentException. It then runs the call on a database taken from the helper set in
 * onCreate. Writes notify observers of the affected URI, and query registers its cursor on the
 * queried URI, so open cursors on a table can learn of later changes.
 */
package com.oppo.holidaymode.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class HolidayModeProvider extends ContentProvider {
	private static final String TAG = "HolidayModeProvider";

	public static final String AUTHORITY = "com.oppo.holidaymode.db.HolidayModeProvider";
	public static final Uri CONTENT_URI_CONTACTS = Uri.parse("content://"
			+ AUTHORITY + "/holidaymode_contacts");
	public static final Uri CONTENT_URI_STATES = Uri.parse("content://"
			+ AUTHORITY + "/holidaymode_states");
	public static final Uri CONTENT_URI_INCOMING_CALL = Uri.parse("content://"
			+ AUTHORITY + "/holidaymode_incoming_call");

	/**
	 * Newest rows come first. query falls back to this order when the caller passes a null or
	 * empty sort order.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id DESC";

	private static final int HOLIDAYMODE_CONTACTS = 1;
	private static final int HOLIDAYMODE_STATES = 2;
	private static final int HOLIDAYMODE_INCOMING_CALL = 3;
	/**
	 * Each projection map lists the only columns a query on its table may name. SQLiteQueryBuilder
	 * rejects a requested column absent from the map, and a null projection selects all mapped
	 * columns.
	 */
	private static HashMap<String, String> contactsProjectionMap;
	private static HashMap<String, String> statesProjectionMap;
	private static HashMap<String, String> incomingCallProjectionMap;
	private static final UriMatcher sUriMatcher;
	/**
	 * Stays null until onCreate runs, and every CRUD method dereferences it.
	 */
	HolidayModeDBHelper mHolidayModeDBHelper = null;

	static {
		// Unmatched URIs resolve to NO_MATCH and are rejected by delete, insert, query and update.
		// This includes URIs with an appended row id, such as those insert returns.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher
				.addURI(AUTHORITY, "holidaymode_contacts", HOLIDAYMODE_CONTACTS);
		sUriMatcher
				.addURI(AUTHORITY, "holidaymode_states", HOLIDAYMODE_STATES);
		sUriMatcher.addURI(AUTHORITY, "holidaymode_incoming_call",
				HOLIDAYMODE_INCOMING_CALL);
		contactsProjectionMap = new HashMap<String, String>();
		contactsProjectionMap.put("_id", "_id");
		contactsProjectionMap.put("cts_id", "cts_id");
		contactsProjectionMap.put("name", "name");
		contactsProjectionMap.put("number", "number");

		statesProjectionMap = new HashMap<String, String>();
		statesProjectionMap.put("_id", "_id");
		statesProjectionMap.put("name", "name");
		statesProjectionMap.put("value", "value");

		incomingCallProjectionMap = new HashMap<String, String>();
		incomingCallProjectionMap.put("_id", "_id");
		incomingCallProjectionMap.put("call_number", "call_number");
		incomingCallProjectionMap.put("call_first", "call_first");
		incomingCallProjectionMap.put("call_second", "call_second");
		incomingCallProjectionMap.put("call_third", "call_third");
		incomingCallProjectionMap.put("call_count", "call_count");
		incomingCallProjectionMap.put("call_permit", "call_permit");
	}

	/**
	 * Deletes matching rows from the URI's table. The selection applies to the whole table because
	 * the URI carries no row id.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.mHolidayModeDBHelper.getWritableDatabase();
		String table = null;
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case HOLIDAYMODE_CONTACTS:
			table = "holidaymode_contacts";
			count = db.delete(table, selection, selectionArgs);
			break;
		case HOLIDAYMODE_STATES:
			table = "holidaymode_states";
			count = db.delete(table, selection, selectionArgs);
			break;
		case HOLIDAYMODE_INCOMING_CALL:
			table = "holidaymode_incoming_call";
			count = db.delete(table, selection, selectionArgs);
			break;
		default:

			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Runs only after a matched delete, and fires even when count is zero. An unknown URI
		// throws before any notification.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Inserts one row and returns the table URI with the new row id appended; for example, row 5
	 * in contacts gives CONTENT_URI_CONTACTS followed by /5.
	 */
	public Uri insert(Uri uri, ContentValues contentValues) {
		SQLiteDatabase db = this.mHolidayModeDBHelper.getWritableDatabase();
		Uri rowUri = null;
		long rowId;
		switch (sUriMatcher.match(uri)) {
		case HOLIDAYMODE_CONTACTS:
			rowId = db.insert("holidaymode_contacts", null, contentValues);
			// SQLiteDatabase.insert returns -1 on failure. Any id not above zero leaves the switch
			// and reaches the SQLException below.
			if (rowId > 0) {
				rowUri = ContentUris.withAppendedId(CONTENT_URI_CONTACTS, rowId);
				// Notifies on the row URI rather than the table URI.
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}

			break;
		case HOLIDAYMODE_STATES:
			rowId = db.insert("holidaymode_states", null, contentValues);
			if (rowId > 0) {
				rowUri = ContentUris.withAppendedId(CONTENT_URI_STATES, rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}

			break;
		case HOLIDAYMODE_INCOMING_CALL:
			rowId = db.insert("holidaymode_incoming_call", null, contentValues);
			if (rowId > 0) {
				rowUri = ContentUris.withAppendedId(
						CONTENT_URI_INCOMING_CALL, rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}

			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Reached only when a matched insert produced no positive row id.
		throw new SQLException("Failed to insert row into " + uri);
	}

	public boolean onCreate() {
		// Returning true reports the provider as loaded. Each operation later asks this helper for
		// a readable or writable database.
		this.mHolidayModeDBHelper = HolidayModeDBHelper.getInstance(getContext());
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String orderBy = sortOrder;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		Log.i(TAG, "dzc sUriMatcher.match(uri) = " + sUriMatcher.match(uri));
		switch (sUriMatcher.match(uri)) {
		case HOLIDAYMODE_CONTACTS:
			queryBuilder.setTables("holidaymode_contacts");
			queryBuilder.setProjectionMap(contactsProjectionMap);
			break;
		case HOLIDAYMODE_STATES:
			queryBuilder.setTables("holidaymode_states");
			queryBuilder.setProjectionMap(statesProjectionMap);
			break;
		case HOLIDAYMODE_INCOMING_CALL:
			queryBuilder.setTables("holidaymode_incoming_call");
			queryBuilder.setProjectionMap(incomingCallProjectionMap);
			break;
		default:
			throw new IllegalArgumentException("Error:" + uri);
		}
		// If no sort order is specified use the default,otherwise use the one
		// specified
		if (TextUtils.isEmpty(orderBy)) {
			orderBy = DEFAULT_SORT_ORDER;
		}
		SQLiteDatabase db = this.mHolidayModeDBHelper.getReadableDatabase();
		Cursor cursor = queryBuilder.query(db,
				projection, selection, selectionArgs, null, null, orderBy);
		// Ties the cursor to the queried URI so that changes notified by the write methods can
		// reach its observers.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Updates matching rows in the URI's table and returns the count. Like delete, it notifies on
	 * the given URI whatever the count.
	 */
	public int update(Uri uri, ContentValues contentValues, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = this.mHolidayModeDBHelper
				.getWritableDatabase();
		String table = null;
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case HOLIDAYMODE_CONTACTS:
			table = "holidaymode_contacts";
			count = db.update(table, contentValues, selection,
					selectionArgs);
			break;
		case HOLIDAYMODE_STATES:
			table = "holidaymode_states";
			count = db.update(table, contentValues, selection,
					selectionArgs);
			break;
		case HOLIDAYMODE_INCOMING_CALL:
			table = "holidaymode_incoming_call";
			count = db.update(table, contentValues, selection,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
