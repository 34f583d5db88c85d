/*
 * Checks the rules applied to incoming calls: when holiday mode is on, from the switch, the always
 * flag and a daily window; which callers each contacts group holds back; how repeat calls from one
 * number within three minutes are counted; and how a held-back call is logged and announced.
 */
package com.oppo.holidaymode.db;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.oppo.holidaymode.AppTest;
import com.oppo.holidaymode.manager.HolidayModeManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HolidayModeTest extends AppTest {

    private void state(String name, String value) {
        HolidayModeManager.updateHolidayModeState(context, name, value);
    }

    @Test
    public void holidayModeFollowsTheSwitchAlwaysAndTheWindow() {
        long now = System.currentTimeMillis();
        setWindow(hhmm(now - HOUR), hhmm(now + HOUR));
        assertFalse(HolidayMode.isHolidayMode(context));
        state("states_holiday_mode", "true");
        assertTrue(HolidayMode.isHolidayMode(context));

        // With the window starting an hour from now, the switch alone no longer turns the mode on;
        // the always flag then overrides the window.
        setWindow(hhmm(now + HOUR), hhmm(now + 2 * HOUR));
        assertFalse(HolidayMode.isHolidayMode(context));
        state("states_holiday_mode_always", "true");
        assertTrue(HolidayMode.isHolidayMode(context));
    }

    @Test
    public void windowAcrossMidnightCoversBothEnds() {
        long now = System.currentTimeMillis();
        state("states_holiday_mode", "true");
        // A start later than the end is taken as a window across midnight: from an hour ago round
        // to two hours ago spans 23 hours and includes now.
        setWindow(hhmm(now - HOUR), hhmm(now - 2 * HOUR));
        assertTrue(HolidayMode.isHolidayMode(context));
        // From an hour ahead round to an hour ago leaves a two-hour gap around now, so the mode is
        // off.
        setWindow(hhmm(now + HOUR), hhmm(now - HOUR));
        assertFalse(HolidayMode.isHolidayMode(context));
    }

    @Test
    public void callersAreHeldBackByContactsGroup() {
        // Lookups below pass bare digits, so matches are expected despite the dash, the spaces and
        // the +1 prefix stored here.
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "555-0100");
        phone.put(ContactsContract.CommonDataKinds.Phone.STARRED, 1);
        context.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+1 555 0200");
        phone.put(ContactsContract.CommonDataKinds.Phone.STARRED, 0);
        context.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        ContentValues listed = new ContentValues();
        listed.put("number", "555 0300");
        context.getContentResolver().insert(HolidayMode.CONTENT_URI_CONTACTS, listed);

        // True means the caller is held back. With none every caller is held; my collection lets
        // starred contacts through; all lets any phone contact through but not a number only on
        // the app's list; user defined lets only that list through, so a starred contact is held.
        state("states_holiday_mode_contacts_group", "none");
        assertTrue(HolidayMode.isHolidayModeContacts(context, "5550100"));
        state("states_holiday_mode_contacts_group", "my collection");
        assertFalse(HolidayMode.isHolidayModeContacts(context, "5550100"));
        assertTrue(HolidayMode.isHolidayModeContacts(context, "5550200"));
        state("states_holiday_mode_contacts_group", "all");
        assertFalse(HolidayMode.isHolidayModeContacts(context, "5550200"));
        assertTrue(HolidayMode.isHolidayModeContacts(context, "5550300"));
        state("states_holiday_mode_contacts_group", "user defined");
        assertFalse(HolidayMode.isHolidayModeContacts(context, "5550300"));
        assertTrue(HolidayMode.isHolidayModeContacts(context, "5550100"));
    }

    @Test
    public void thirdCallWithinThreeMinutesGetsThrough() {
        // For 5550100 the first two calls return true and the third and later return false; the
        // call from 5550200 in between does not reset that count.
        assertTrue(HolidayMode.insertOrUpdateIncomingCall(context, "5550100"));
        assertTrue(HolidayMode.insertOrUpdateIncomingCall(context, "5550100"));
        assertTrue(HolidayMode.insertOrUpdateIncomingCall(context, "5550200"));
        assertFalse(HolidayMode.insertOrUpdateIncomingCall(context, "5550100"));
        assertFalse(HolidayMode.insertOrUpdateIncomingCall(context, "5550100"));
    }

    @Test
    public void staleHeldBackRecordIsCleared() {
        ContentValues stale = new ContentValues();
        stale.put("call_number", "5550100");
        stale.put("call_first", System.currentTimeMillis() - HolidayMode.KEY_TIME_3_MINUTES - 1000);
        stale.put("call_count", 2);
        stale.put("call_permit", "false");
        context.getContentResolver().insert(HolidayMode.CONTENT_URI_INCOMING_CALL, stale);

        // The record, dated one second past the three-minute span with a count of 2, has expired,
        // so the call returns true as a first call does and the number keeps one row whose count
        // is back to 1.
        assertTrue(HolidayMode.insertOrUpdateIncomingCall(context, "5550100"));
        try (Cursor calls = context.getContentResolver().query(HolidayMode.CONTENT_URI_INCOMING_CALL,
                new String[] {"call_count"}, "call_number = ?", new String[] {"5550100"}, null)) {
            assertEquals(1, calls.getCount());
            calls.moveToFirst();
            assertEquals(1, calls.getInt(0));
        }
    }

    @Test
    public void heldBackCallIsLoggedAsMissedWithAPopUp() {
        HolidayMode.insertCallLog(context, "5550100");
        ContentValues logged = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("5550100", logged.getAsString(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) logged.getAsInteger(CallLog.Calls.TYPE));
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        // Only the newest broadcast is checked, so the pop-up must be sent last.
        assertEquals("android.intent.action.OPPO_PHONE_POP_UP", sent.get(sent.size() - 1).getAction());
        PendingIntent back = sent.get(sent.size() - 1).getParcelableExtra("backPendingIntent");
        assertTrue(back.isImmutable());
    }
}
