/*
 * Robolectric tests of the main screen. They cover the first start's default time window and
 * contacts group, and the master switch's effect on stored state, Settings.System, the status bar
 * broadcast and the next alarm. They also cover the call reminder switch and the broadcast that
 * toggles holiday mode from outside the screen. Each test starts the app through launchMain and
 * checks both the screen and the stored values.
 */
package com.oppo.holidaymode;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.provider.Settings;

import com.oppo.holidaymode.db.HolidayMode;
import com.oppo.holidaymode.manager.HolidayModeManager;
import com.oppo.widget.OppoSwitch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HolidayModeMainTest extends AppTest {

    @Test
    public void firstStartAppliesTheDefaultWindowAndContactsGroup() {
        HolidayModeMain main = launchMain().get();
        // The default window is shown in 12-hour form; with the system set to 24-hour, the same
        // window reads 23:00 - 07:00.
        assertEquals("PM 11:00-AM 7:00", main.findPreference(HolidayModeMain.HOLIDAY_MODE_TIME_SETTING_PREF).getSummary());
        assertEquals("None", main.findPreference(HolidayModeMain.HOLIDAY_MODE_CONTACTS_SETTING_PREF).getSummary());
        assertEquals("23:00", HolidayModeManager.getSetTime(context, "states_holiday_mode_time_start"));
        assertEquals("07:00", HolidayModeManager.getSetTime(context, "states_holiday_mode_time_end"));
        assertEquals("none", HolidayModeManager.getContactsGroupState(context, "states_holiday_mode_contacts_group"));
        // The settings rows stay disabled until the master switch is turned on.
        assertFalse(main.findPreference(HolidayModeMain.HOLIDAY_MODE_TIME_SETTING_PREF).isEnabled());

        // A second launch reads the 24-hour setting afresh.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("23:00 - 07:00", launchMain().get().findPreference(HolidayModeMain.HOLIDAY_MODE_TIME_SETTING_PREF).getSummary());
    }

    @Test
    public void masterSwitchStoresTheStateSetsTheIconAndItsNextAlarm() {
        HolidayModeMain main = launchMain().get();
        OppoSwitch holidaySwitch = main.findViewById(R.id.holiday_mode_main_switch);
        ContentResolver resolver = context.getContentResolver();
        long now = System.currentTimeMillis();

        // The window runs from an hour ago to two hours ahead, so now lies inside it. The
        // show-icon broadcast is expected, and the alarm is expected at the window's end.
        setWindow(hhmm(now - HOUR), hhmm(now + 2 * HOUR));
        holidaySwitch.performClick();
        assertTrue(HolidayModeManager.getSwitchState(context, "states_holiday_mode"));
        assertEquals(1, Settings.System.getInt(resolver, "states_holiday_mode", 0));
        assertTrue(main.findPreference(HolidayModeMain.HOLIDAY_MODE_TIME_SETTING_PREF).isEnabled());
        assertTrue(main.findPreference(HolidayModeMain.HOLIDAY_MODE_CONTACTS_SETTING_PREF).isEnabled());
        assertTrue(main.findPreference(HolidayModeMain.CALL_MODE_SETTING_PREF).isEnabled());
        assertEquals(HolidayModeManager.ACTION_SHOW_HOLIDAY_MODE_ICON, lastBroadcast());
        assertAlarmAt(now + 2 * HOUR);

        // A logged incoming call, which switching holiday mode off must clear from the table.
        ContentValues call = new ContentValues();
        call.put("call_number", "5550100");
        resolver.insert(HolidayMode.CONTENT_URI_INCOMING_CALL, call);
        holidaySwitch.performClick();
        assertFalse(HolidayModeManager.getSwitchState(context, "states_holiday_mode"));
        assertEquals(0, Settings.System.getInt(resolver, "states_holiday_mode", 1));
        assertEquals(0, resolver.query(HolidayMode.CONTENT_URI_INCOMING_CALL, null, null, null, null).getCount());
        assertFalse(main.findPreference(HolidayModeMain.CALL_MODE_SETTING_PREF).isEnabled());
        assertEquals(HolidayModeManager.ACTION_HIDE_HOLIDAY_MODE_ICON, lastBroadcast());

        // The window starts an hour ahead, so switching on now sends the hide-icon broadcast and
        // sets the alarm at the window's start.
        setWindow(hhmm(now + HOUR), hhmm(now + 3 * HOUR));
        holidaySwitch.performClick();
        assertEquals(HolidayModeManager.ACTION_HIDE_HOLIDAY_MODE_ICON, lastBroadcast());
        assertAlarmAt(now + HOUR);
    }

    /**
     * Action of the most recent broadcast sent through the application context.
     */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf((android.app.Application) context).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    private void assertAlarmAt(long time) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Window times carry only hours and minutes, so the expected trigger is floored to a whole
        // minute, e.g. 125000 ms becomes 120000.
        long minute = time - time % 60000;
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.getTriggerAtMs() == minute));
    }

    @Test
    public void callReminderSwitchIsStoredAndShownOnTheNextStart() {
        HolidayModeMain main = launchMain().get();
        main.findViewById(R.id.holiday_mode_main_switch).performClick();
        click(main, HolidayModeMain.CALL_MODE_SETTING_PREF);
        // The call reminder state is kept in Settings.System as 1 or 0.
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "holiday_call_reminder_mode_enabled", 0));
        // A fresh launch must restore the switch from that setting.
        HolidayModeMain next = launchMain().get();
        assertTrue(((SwitchPreference) next.findPreference(HolidayModeMain.CALL_MODE_SETTING_PREF)).isChecked());

        click(next, HolidayModeMain.CALL_MODE_SETTING_PREF);
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "holiday_call_reminder_mode_enabled", 1));
    }

    @Test
    public void toggleBroadcastFlipsTheOpenScreensSwitch() {
        HolidayModeMain main = launchMain().get();
        // The broadcast turns holiday mode on while the screen is already open; idle delivers it
        // on the main looper.
        context.sendBroadcast(new Intent(HolidayModeMain.ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE));
        idle();
        assertTrue(((OppoSwitch) main.findViewById(R.id.holiday_mode_main_switch)).isChecked());
        assertTrue(HolidayModeManager.getSwitchState(context, "states_holiday_mode"));
        assertTrue(main.findPreference(HolidayModeMain.HOLIDAY_MODE_TIME_SETTING_PREF).isEnabled());
    }
}
