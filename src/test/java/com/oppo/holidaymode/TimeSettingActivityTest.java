/*
 * Tests of the time window screen, opened from the main screen with holiday mode on. pick drives
 * the real TimePickerDialog, and mainSummary resumes the main screen so it reads the window again.
 * The tests cover a stored window and its effect on HolidayMode.isHolidayMode, the refusal of
 * equal start and end times, and the always-on switch.
 */
package com.oppo.holidaymode;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.oppo.holidaymode.db.HolidayMode;
import com.oppo.holidaymode.manager.HolidayModeManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeSettingActivityTest extends AppTest {
    private ActivityController<HolidayModeMain> mainController;
    private HolidayModeMain main;
    private TimeSettingActivity time;

    @Before
    public void openFromTheMainScreen() {
        mainController = launchMain();
        main = mainController.get();
        // The time row is disabled while holiday mode is off, so the switch is turned on before
        // the row is tapped.
        main.findViewById(R.id.holiday_mode_main_switch).performClick();
        click(main, HolidayModeMain.HOLIDAY_MODE_TIME_SETTING_PREF);
        time = next(main, TimeSettingActivity.class);
    }

    private void pick(String key, int hour, int minute) {
        click(time, key);
        // TimePickerDialog extends AlertDialog, so the picker is the latest alert dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(hour, minute);
        // Pressing OK fires onTimeSet, which stores the time through setTime.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private CharSequence mainSummary() {
        mainController.pause().resume();
        return main.findPreference(HolidayModeMain.HOLIDAY_MODE_TIME_SETTING_PREF).getSummary();
    }

    @Test
    public void windowIsStoredWhereTheMainScreenAndHolidayModeReadIt() {
        pick(TimeSettingActivity.HOLIDAY_MODE_TIME_SET_START, 22, 30);
        pick(TimeSettingActivity.HOLIDAY_MODE_TIME_SET_END, 6, 15);
        assertEquals("22:30", time.findPreference(TimeSettingActivity.HOLIDAY_MODE_TIME_SET_START).getSummary());
        assertEquals("PM 10:30-AM 6:15", mainSummary());
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("22:30 - 06:15", mainSummary());

        String now = hhmm(System.currentTimeMillis());
        // The window 22:30 to 06:15 crosses midnight, so now is inside it when it is at or after
        // 22:30 or at or before 06:15. Zero-padded HH:mm strings compare in time order.
        assertEquals(now.compareTo("22:30") >= 0 || now.compareTo("06:15") <= 0, HolidayMode.isHolidayMode(context));
    }

    @Test
    public void sameStartAndEndIsRefusedWithADialog() {
        // 7:00 equals the default end of 07:00, so the start stays 23:00 and the warning dialog
        // appears.
        pick(TimeSettingActivity.HOLIDAY_MODE_TIME_SET_START, 7, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.holiday_mode_start_end_time_same), shadowOf(dialog).getMessage());
        assertEquals("23:00", HolidayModeManager.getSetTime(context, "states_holiday_mode_time_start"));
        assertEquals("PM 11:00-AM 7:00", mainSummary());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alwaysOnLocksTheTimesAndTheMainScreenSaysSo() {
        click(time, TimeSettingActivity.HOLIDAY_MODE_TIME_SET_ALWAYS);
        assertTrue(HolidayModeManager.getSwitchState(context, "states_holiday_mode_always"));
        assertFalse(time.findPreference(TimeSettingActivity.HOLIDAY_MODE_TIME_SET_START).isEnabled());
        assertEquals("Always on", mainSummary());
        assertTrue(HolidayMode.isHolidayMode(context));
    }
}
