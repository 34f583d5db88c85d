/*
 * Static helpers that read and write holiday-mode data through a content provider and through the
 * system contacts and call log providers. isHolidayMode reads the state rows and passes the on
 * flag, the always flag and an "HH:MM" start/end pair to isTimeCompare, which checks them against
 * the current clock time. isHolidayModeContacts reads the chosen contacts group and looks the
 * caller up among starred contacts, all contacts or the user-defined list.
 * insertOrUpdateIncomingCall keeps a per-number counter of repeat calls within three minutes so
 * that the third one is let through, and insertCallLog records a missed call and broadcasts a
 * pop-up request. Every method queries fresh on each call and keeps no per-call state in memory.
 */
package com.oppo.holidaymode.db;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.format.Time;

public class HolidayMode {
    
    public static final String AUTHORITY = "com.oppo.holidaymode.db.HolidayModeProvider";
    
    public static final String ID = "_id";
    
    //process SMS
    public static final String NEW_SMS = "android.intent.action.NEW_SMS_TO_BLACKLIST";
    public static final String NEW_WAPPUSH = "android.intent.action.NEW_WAPPUSH_TO_BLACKLIST";
    public static final String NEW_CLOUD_SMS = "android.intent.action.NEW_CLOUD_SMS_TO_BLACKLIST";
    public static final String NEW_CLOUD_WAPPUSH = "android.intent.action.NEW_CLOUD_WAPPUSH_TO_BLACKLIST";
    public static final String KEY_MSG_BODY = "body";
    public static final String KEY_SERVICE_CENTER = "service_center";
    
    // Uri
    public static final Uri CONTENT_URI_CONTACTS = Uri.parse("content://"
            + AUTHORITY + "/holidaymode_contacts");
    /**
     * Each provider URI ends with the matching table name declared below, so the path segment and
     * the table name must change together.
     */
    public static final Uri CONTENT_URI_STATES = Uri.parse("content://"
            + AUTHORITY + "/holidaymode_states");
    public static final Uri CONTENT_URI_INCOMING_CALL = Uri.parse("content://"
            + AUTHORITY + "/holidaymode_incoming_call");
    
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
    /**
     * Values stored in the name column of the states table; isHolidayMode and getContactsGroup
     * select rows by these exact strings.
     */
    public static final String STATES_HOLIDAY_MODE = "states_holiday_mode";
    public static final String STATES_HOLIDAY_MODE_ALWAYS = "states_holiday_mode_always";
    public static final String STATES_HOLIDAY_MODE_CONTACTS_GROUP = "states_holiday_mode_contacts_group";
    public static final String STATES_HOLIDAY_MODE_TIME_START = "states_holiday_mode_time_start";
    public static final String STATES_HOLIDAY_MODE_TIME_END = "states_holiday_mode_time_end";
    
    // contacts group
    public static final String CONTACTS_NONE = "none";
    /**
     * Possible values of the contacts-group state row; isHolidayModeContacts compares against them
     * with equals, so spelling and spaces must match the stored text exactly.
     */
    public static final String CONTACTS_MY_COLLECTION = "my collection";
    public static final String CONTACTS_ALL = "all";
    public static final String CONTACTS_USER_DEFINED = "user defined";
    
    // incoming call
    public static final String INCOMING_CALL_NUMBER = "call_number";
    /**
     * First, second and third hold call times in milliseconds, with -1 for a call not yet seen;
     * count runs 1 to 3; permit holds the text "true" or "false".
     */
    public static final String INCOMING_CALL_FIRST = "call_first";
    public static final String INCOMING_CALL_SECOND = "call_second";
    public static final String INCOMING_CALL_THIRD = "call_third";
    public static final String INCOMING_CALL_COUNT = "call_count";
    public static final String INCOMING_CALL_PERMIT = "call_permit";
    
    // projection
    public static final String[] PROJECTION_CONTACTS = {
            ID, CONTACTS_ID,CONTACTS_NAME,CONTACTS_NUMBER
    };
    
    /**
     * Column order fixes the cursor indices read in isHolidayMode: 1 is the name and 2 is the
     * value.
     */
    public static final String[] PROJECTION_STATES = {
            ID, STATES_NAME, STATES_VALUE
    };
    
    /**
     * Column order fixes the indices read in insertOrUpdateIncomingCall: 1 number, 2 first time, 5
     * count, 6 permit.
     */
    public static final String[] PROJECTION_INCOMING_CALL = {
            ID, INCOMING_CALL_NUMBER, INCOMING_CALL_FIRST, INCOMING_CALL_SECOND, INCOMING_CALL_THIRD,
            INCOMING_CALL_COUNT, INCOMING_CALL_PERMIT
    };
    
    public static final String TIME_00_00 = "00:00";
    /**
     * Bounds for a window that crosses midnight; "24:00" sorts after any generated time, whose
     * hour is at most 23.
     */
    public static final String TIME_24_00 = "24:00";
    
    public static Uri mSmsUri = Uri.parse("content://sms/inbox");
    
    //incoming call target time 
    public static final long KEY_TIME_3_MINUTES = 180 * 1000;
    //incoming call phone key
    public static final String KEY_PHONE_NUMBER = "PHONE_NUMBER"; 
    
    /**
     * Returns false when no group row exists, and true for "none" or any unrecognised group
     * without a lookup; for the other three groups it returns the lookup result, where false means
     * the caller was found in that group.
     */
    public static boolean isHolidayModeContacts(Context context, String fromNumber) {
        boolean isContacts = true;
        String group = getContactsGroup(context);
        if (group == null) {
            return false;
        }
        if (group.equals(CONTACTS_NONE)) {
            return isContacts; //release all
        } else if (group.equals(CONTACTS_MY_COLLECTION)) {
            isContacts = isMyCollection(context, fromNumber);
        } else if (group.equals(CONTACTS_ALL)) {
            isContacts = isContactsAll(context, fromNumber);
        } else if (group.equals(CONTACTS_USER_DEFINED)) {
            isContacts = isContactsUserDefined(context, fromNumber);
        }
        return isContacts;
    }
    
    /**
     * Returns the value of the first contacts-group state row, or null when the query fails or no
     * such row exists.
     */
    private static String getContactsGroup(Context context) {
        // The literal in this clause is the same string as STATES_HOLIDAY_MODE_CONTACTS_GROUP.
        String whereClause = "name = 'states_holiday_mode_contacts_group'";
        String[] projection = {
                STATES_VALUE
        };
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(CONTENT_URI_STATES, projection, 
                whereClause, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    
    private static boolean isMyCollection(Context context, String fromNumber) {
        Uri uri_phone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection_phone = {
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        // Restricts the search to starred phone rows whose number matches the caller under the
        // provider's PHONE_NUMBERS_EQUAL comparison.
        String whereClause = ContactsContract.CommonDataKinds.Phone.STARRED
            + " =  1" 
            + " AND PHONE_NUMBERS_EQUAL("
            + ContactsContract.CommonDataKinds.Phone.NUMBER
            + ", ?)";
        String[] whereArgs = {String.valueOf(fromNumber)};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri_phone, projection_phone, whereClause, whereArgs, null);
        // A failed query counts as not found, so the method returns true.
        if (cursor == null) {
            return true;
        }
        try {
            // Only the first matching row is checked, and PhoneNumberUtils.compare confirms the
            // match on the client side before it returns false.
            if (cursor.moveToFirst()) {
                String number = cursor.getString(0);
                if (PhoneNumberUtils.compare(number, fromNumber)) {
                    return false; //release
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }
    
    /**
     * Same lookup as isMyCollection but over every phone row with no starred filter; false means
     * the caller is a saved contact, true means not found or the query failed.
     */
    private static boolean isContactsAll(Context context, String fromNumber) {
        String[] projection_phone = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        ContentResolver cr = context.getContentResolver();
        Uri uri_phone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String whereClause = "PHONE_NUMBERS_EQUAL(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ", ?)";
        String[] whereArgs = {String.valueOf(fromNumber)};
        Cursor cursor = cr.query(uri_phone, projection_phone, whereClause, whereArgs, null);
        if (cursor == null) {
            return true;
        }
        try {
            if (cursor.moveToFirst()) {
                String number = cursor.getString(0);
                if (PhoneNumberUtils.compare(number, fromNumber)) {
                    return false; //release
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }
    
    /**
     * Searches the app's own contacts table rather than the system contacts; false means the
     * number is in the user-defined list.
     */
    private static boolean isContactsUserDefined(Context context, String fromNumber) {
        String[] projection = {CONTACTS_NUMBER};
        String whereClause = "PHONE_NUMBERS_EQUAL(" + CONTACTS_NUMBER + ", ?)";
        String[] whereArgs = {String.valueOf(fromNumber)};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(CONTENT_URI_CONTACTS, projection, 
                whereClause, whereArgs, null);
        try {
            if (cursor == null) {
                return true;
            }
            if (cursor.moveToFirst()) {
                String number = cursor.getString(0);
                if (PhoneNumberUtils.compare(number, fromNumber)) {
                    return false; // release
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true; // number not found
    }
    
    /**
     * Reads every state row, keeping the last value seen for each known name, then decides the
     * result in isTimeCompare; a missing row leaves its flag false or its time null.
     */
    public static boolean isHolidayMode(Context context) {
        boolean isHolidayMode = false;
        boolean isHolidayModeAlways = false;
        String timeStart = null;
        String timeEnd = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(CONTENT_URI_STATES, 
                PROJECTION_STATES, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    for(int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        String name = cursor.getString(1);
                        String value = cursor.getString(2);
                        if (name.equals(STATES_HOLIDAY_MODE)) {
                            // Boolean.valueOf gives true only for the text "true" in any letter
                            // case, so any other stored value reads as false.
                            isHolidayMode = Boolean.valueOf(value);
                        } else if (name.equals(STATES_HOLIDAY_MODE_ALWAYS)) {
                            isHolidayModeAlways = Boolean.valueOf(value);
                        } else if (name.equals(STATES_HOLIDAY_MODE_TIME_START)) {
                            timeStart = value;
                        } else if (name.equals(STATES_HOLIDAY_MODE_TIME_END)) {
                            timeEnd = value;
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isTimeCompare(isHolidayMode, isHolidayModeAlways, timeStart, timeEnd);
    }
    
    /**
     * The off flag wins over everything, and the always flag skips the time check; otherwise both
     * bounds must be present.
     */
    private static boolean isTimeCompare(boolean states, boolean always,
            String timeStart, String timeEnd) {
        String timeNow = "";
        if (!states) {
            return false;
        }
        if (always) {
            return true;
        } else {
            if (timeStart == null || timeEnd == null) {
                return false;
            }
            Time t = new Time();
            t.setToNow();
            int hour = t.hour;
            int minute = t.minute;
            // Both fields are zero-padded to two digits, so "HH:MM" strings compare correctly as
            // plain text, e.g. "09:05" < "17:00"; this relies on the stored start and end using
            // the same format.
            timeNow += getTimeFormat(hour);
            timeNow += ":";
            timeNow += getTimeFormat(minute);
            // Daytime window with inclusive ends: with start "09:00" and end "17:00", the time
            // "17:00" gives true and "17:01" gives false.
            if (timeEnd.compareTo(timeStart) > 0) {
                if (timeNow.compareTo(timeStart) >= 0 
                        && timeNow.compareTo(timeEnd) <= 0) {
                    return true; //holidaymode
                } else {
                    return false; // not holiday mode
                }
            } else if (timeEnd.compareTo(timeStart) < 0) {
                if ((timeNow.compareTo(timeStart) >= 0 && timeNow.compareTo(TIME_24_00) <= 0)
                        || (timeNow.compareTo(TIME_00_00) >= 0 && timeNow.compareTo(timeEnd) <= 0)) {
                    return true; //holidaymode
                } else {
                    return false; // not holiday mode
                }
            }
        }
        // Reached only when start equals end, which yields false rather than a full day.
        return false;
    }
    
    /**
     * Pads a value below 10 with a leading zero, e.g. 7 becomes "07" while 45 stays "45"; no other
     * width check is made.
     */
    private static String getTimeFormat(int time) {
        String timeStr;
        if (time < 10) {
            timeStr = "0" + String.valueOf(time);
        } else {
            timeStr = String.valueOf(time);
        }
        return timeStr;
    }
    
    public static boolean isScreenOn(Context context){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }
    
    public static String getPhoneNumber(Context context, Intent intent) {
        return intent.getStringExtra(KEY_PHONE_NUMBER);
    }
    
    /**
     * Writes a new, unseen missed-call entry stamped with the current time to the system call log.
     */
    public static void insertCallLog(Context context, String phoneNumber) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, phoneNumber);                
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());                
        values.put(CallLog.Calls.TYPE, 
                CallLog.Calls.MISSED_TYPE);
        values.put(CallLog.Calls.NEW, 1);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        
        // The pending intent opens the call list; it is placed as the "backPendingIntent" extra of
        // the pop-up broadcast sent below, and FLAG_IMMUTABLE keeps receivers from altering it.
        Intent it = new Intent(Intent.ACTION_VIEW, null);
        it.setType("vnd.android.cursor.dir/calls");
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE);
        it = new Intent("android.intent.action.OPPO_PHONE_POP_UP");
        it.putExtra("backPendingIntent",pIntent);
        context.sendBroadcast(it);
    }
    
    /**
     * Returns false when this number has already been let through, or when this is its third call
     * within three minutes of the first; otherwise returns true and either inserts a first-call
     * row or bumps the counter. Trace: calls at 0 s and 60 s return true with count 1 then 2, a
     * call at 120 s sets permit and returns false, and a call at 200 s starts a new row.
     */
    public static boolean insertOrUpdateIncomingCall(Context context, String phoneNumber) {
        boolean isReject = false;
        Cursor cursor = context.getContentResolver().query(CONTENT_URI_INCOMING_CALL, 
                PROJECTION_INCOMING_CALL, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    for(int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        String number = cursor.getString(1);
                        long first = cursor.getLong(2);
                        int count = cursor.getInt(5);
                        String permit = cursor.getString(6);
                        
                        // The window is measured from the first call of each row, not from the
                        // latest call.
                        long now = System.currentTimeMillis(); //current time
                        long overtime = first + KEY_TIME_3_MINUTES;
                        if (now > overtime) { // over time
                            // Expired rows are deleted only while still not permitted; an expired
                            // permitted row is kept but skipped, so the number starts counting
                            // again.
                            if (permit.equals("false")) { //clear current number's items
                                String whereClause = INCOMING_CALL_NUMBER + " = ?";
                                String[] whereArgs = {number};
                                context.getContentResolver().delete(CONTENT_URI_INCOMING_CALL, 
                                        whereClause, whereArgs); //delete items for the number
                            }
                            continue;
                        }
                        // Numbers are matched by exact string equality, so differently formatted
                        // forms of one number count separately.
                        if (number.equals(phoneNumber)) {
                            if (permit.equals("true")) {
                                return false;
                            }
                            switch(count) {
                            case 1:
                                ContentValues values = new ContentValues();
                                values.put(INCOMING_CALL_SECOND, now);
                                values.put(INCOMING_CALL_COUNT, 2);
                                String whereClause = INCOMING_CALL_NUMBER + " = ?";
                                String[] whereArgs = {number};
                                context.getContentResolver().update(CONTENT_URI_INCOMING_CALL, 
                                        values, whereClause, whereArgs); //update items for the number
                                
                                break;
                            case 2:
                                values = new ContentValues();
                                values.put(INCOMING_CALL_THIRD, now);
                                values.put(INCOMING_CALL_COUNT, 3);
                                values.put(INCOMING_CALL_PERMIT, "true");
                                whereClause = INCOMING_CALL_NUMBER + " = ?";
                                whereArgs = new String[] {number};
                                context.getContentResolver().update(CONTENT_URI_INCOMING_CALL, 
                                        values, whereClause, whereArgs); //update items for the number
                                
                                return false; // third call within the time window is let through
                            default:
                                break;
                            }
                            // A live row for the number was found and updated, so the insert after
                            // the loop is skipped.
                            isReject = true;
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No unexpired row matched the caller, so this call starts a new count of 1 with the later
        // call times unset.
        if (!isReject) {
            ContentValues values = new ContentValues();
            values.put(INCOMING_CALL_NUMBER, phoneNumber);
            values.put(INCOMING_CALL_FIRST, System.currentTimeMillis());
            values.put(INCOMING_CALL_SECOND, -1);
            values.put(INCOMING_CALL_THIRD, -1);
            values.put(INCOMING_CALL_COUNT, 1);
            values.put(INCOMING_CALL_PERMIT, "false");
            context.getContentResolver().insert(CONTENT_URI_INCOMING_CALL, values);
        }
        return true;
    }
    
}
