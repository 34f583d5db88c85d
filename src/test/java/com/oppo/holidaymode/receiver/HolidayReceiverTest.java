/*
 * Sends broadcasts on the test context and, after idle(), checks what the receiver stored and
 * which broadcast went out last: the notification toggle, a settings restore, and time, boot and
 * alarm events that refresh the holiday-mode icon.
 */
package com.oppo.holidaymode.receiver;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.oppo.holidaymode.AppTest;
import com.oppo.holidaymode.HolidayModeMain;
import com.oppo.holidaymode.manager.HolidayModeManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HolidayReceiverTest extends AppTest {

    /**
     * Returns the action of the newest broadcast after pending work runs; if the receiver sends
     * nothing, that is the action just sent.
     */
    private String send(String action) {
        context.sendBroadcast(new Intent(action));
        idle();
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void toggleBroadcastFlipsTheStoredStateWhileTheScreenIsClosed() {
        // The main screen is opened and torn down first, so the toggle runs with no activity
        // alive; the first toggle flips the switch on and mirrors it as 1 in Settings.System, the
        // second flips it off and hides the icon.
        launchMain().pause().stop().destroy();
        send(HolidayModeMain.ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE);
        assertTrue(HolidayModeManager.getSwitchState(context, "states_holiday_mode"));
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "states_holiday_mode", 0));
        assertEquals(HolidayModeManager.ACTION_HIDE_HOLIDAY_MODE_ICON, send(HolidayModeMain.ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE));
        assertFalse(HolidayModeManager.getSwitchState(context, "states_holiday_mode"));
    }

    @Test
    public void restoreReappliesTheStoredStateAndIcon() {
        HolidayModeManager.updateHolidayModeState(context, "states_holiday_mode", "true");
        HolidayModeManager.updateHolidayModeState(context, "states_holiday_mode_always", "true");
        assertEquals(HolidayModeManager.ACTION_SHOW_HOLIDAY_MODE_ICON, send(HolidayModeManager.ACTION_SETTING_RESTORE_SUCCESS));
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "states_holiday_mode", 0));
    }

    @Test
    public void timeBootAndAlarmRefreshTheIcon() {
        // With nothing stored each event hides the icon, and with switch and always flag on each
        // shows it, so the icon follows the stored state rather than the event.
        String[] actions = {Intent.ACTION_TIME_CHANGED, Intent.ACTION_BOOT_COMPLETED, HolidayModeManager.ACTION_SET_HOLIDAY_MODE_ICON};
        for (String action : actions) {
            assertEquals(HolidayModeManager.ACTION_HIDE_HOLIDAY_MODE_ICON, send(action));
        }
        HolidayModeManager.updateHolidayModeState(context, "states_holiday_mode", "true");
        HolidayModeManager.updateHolidayModeState(context, "states_holiday_mode_always", "true");
        for (String action : actions) {
            assertEquals(HolidayModeManager.ACTION_SHOW_HOLIDAY_MODE_ICON, send(action));
        }
    }
}
