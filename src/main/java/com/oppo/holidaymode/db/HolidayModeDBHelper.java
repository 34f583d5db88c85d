/*
 * Creates and opens the SQLite database behind the holiday-mode data, with three tables: a
 * contacts list, name/value state pairs and per-number incoming-call counters. getInstance hands
 * out one shared helper, built lazily from the first non-null context. The Insert, Delete, Update
 * and Query wrappers each open the writable database and act on a table named by the caller. The
 * column and table names repeat those in HolidayMode, so the two lists must stay identical for its
 * queries to fit this schema.
 */
package com.oppo.holidaymode.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HolidayModeDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops all three tables
     * and loses their stored rows.
     */
    private static final int DB_VERSION = 1;
    /**
     * Used as the statement prefix for all three tables, not only the contacts table.
     */
    public static final String CONTACTS_CREATE_TBL = "create table ";
    public static final String CONTACTS_DB_NAME = "holidaymode.db";
    
    public static final String ID = "_id";
    
    // tables
    public static final String CONTACTS_TABLE_NAME = "holidaymode_contacts";
    public static final String STATES_TABLE_NAME = "holidaymode_states";
    public static final String INCOMING_CALL_TABLE_NAME = "holidaymode_incoming_call";
    
    // contacts
    public static final String CONTACTS_ID = "cts_id";
    public static final String CONTACTS_NAME = "name";
    public static final String CONTACTS_NUMBER = "number";
    
    // states
    public static final String STATES_NAME = "name";
    public static final String STATES_VALUE = "value";
    
    public static final String STATES_HOLIDAY_MODE = "states_holiday_mode";
    public static final String STATES_HOLIDAY_MODE_ALWAYS = "states_holiday_mode_always";
    public static final String STATES_HOLIDAY_MODE_CONTACTS_GROUP = "states_holiday_mode_contacts_group";
    public static final String STATES_HOLIDAY_MODE_TIME_START = "states_holiday_mode_time_start";
    public static final String STATES_HOLIDAY_MODE_TIME_END = "states_holiday_mode_time_end";
    
    //contacts group states
    public static final String CONTACTS_NONE = "none";
    public static final String CONTACTS_MY_COLLECTION = "my collection";
    public static final String CONTACTS_ALL = "all";
    public static final String CONTACTS_USER_DEFINED = "user defined";
    
    // incoming call
    public static final String INCOMING_CALL_NUMBER = "call_number";
    public static final String INCOMING_CALL_FIRST = "call_first";
    public static final String INCOMING_CALL_SECOND = "call_second";
    public static final String INCOMING_CALL_THIRD = "call_third";
    public static final String INCOMING_CALL_COUNT = "call_count";
    public static final String INCOMING_CALL_PERMIT = "call_permit";
    
    
    /**
     * Shared instance, created at most once under the class lock held by getInstance.
     */
    private static HolidayModeDBHelper mHolidayModeDBHelper = null;

    /**
     * Returns null if no instance exists yet and the context is null; once the helper has been
     * created, later contexts are ignored.
     */
    public static synchronized HolidayModeDBHelper getInstance(Context context) {
        if (mHolidayModeDBHelper == null && context != null) {
            mHolidayModeDBHelper = new HolidayModeDBHelper(context);
        }
        return mHolidayModeDBHelper;
    }

    private HolidayModeDBHelper(Context context) {
        super(context, CONTACTS_DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; call times are stored as INTEGER
     * milliseconds and the permit flag as TEXT.
     */
    @Override
    public void onCreate(SQLiteDatabase db) throws SQLException {
        // contacts table
        db.execSQL(CONTACTS_CREATE_TBL
                + CONTACTS_TABLE_NAME + " ("
                + ID + " INTEGER PRIMARY KEY, "
                + CONTACTS_ID + " INTEGER, "
                + CONTACTS_NAME + " TEXT, "
                + CONTACTS_NUMBER + " TEXT "
                + ");");
        
        // states table
        db.execSQL(CONTACTS_CREATE_TBL
                + STATES_TABLE_NAME + " ("
                + ID + " INTEGER PRIMARY KEY, "
                + STATES_NAME + " TEXT, "
                + STATES_VALUE + " TEXT "
                + ");");
        
        // incoming call table
        db.execSQL(CONTACTS_CREATE_TBL
                + INCOMING_CALL_TABLE_NAME + " ("
                + ID + " INTEGER PRIMARY KEY, "
                + INCOMING_CALL_NUMBER + " TEXT, "
                + INCOMING_CALL_FIRST + " INTEGER, "
                + INCOMING_CALL_SECOND + " INTEGER, "
                + INCOMING_CALL_THIRD + " INTEGER, "
                + INCOMING_CALL_COUNT + " INTEGER, "
                + INCOMING_CALL_PERMIT + " TEXT "
                + ");");
    }

    /**
     * Drops and recreates every table regardless of the old and new version numbers, so no data
     * survives an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + STATES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + INCOMING_CALL_TABLE_NAME);
        onCreate(db);
    }

    public void Insert(String table, ContentValues values) {
        SQLiteDatabase sdb = this.getWritableDatabase();
        sdb.insert(table, null, values);
    }

    /**
     * Deletes at most the single row whose _id equals the given number; the id is inserted into
     * the clause directly as a number.
     */
    public void Delete(String table, long id) {
        SQLiteDatabase sdb = this.getWritableDatabase();
        String whereClause = ID + "=" + id;
        sdb.delete(table, whereClause, null);
    }

    /**
     * Updates only the row with this _id; the values replace just the columns they contain.
     */
    public void Update(String table, int id, ContentValues values) {
        SQLiteDatabase sdb = this.getWritableDatabase();
        String whereClause = ID + "=" + id;
        sdb.update(table, values, whereClause, null);
    }

    /**
     * Returns every column and row of the table; the caller owns the cursor and must close it.
     */
    public Cursor Query(String table) {
        SQLiteDatabase sdb = this.getWritableDatabase();
        return sdb.query(table, null, null, null, null, null, null);
    }

    public Cursor Query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        SQLiteDatabase sdb = this.getWritableDatabase();
        return sdb.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
    }

}
