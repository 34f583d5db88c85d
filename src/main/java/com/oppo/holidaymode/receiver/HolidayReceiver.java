package com.oppo.holidaymode.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oppo.holidaymode.HolidayModeMain;
import com.oppo.holidaymode.manager.HolidayModeManager;
import com.oppo.holidaymode.util.Utils;

/**
 * Receiver that listens when holiday mode to be set
 */
public class HolidayReceiver extends BroadcastReceiver {
	private static final String TAG = "HolidayReceiver";

	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive() " + intent.getAction());

		String action = intent.getAction();

		boolean holidayModeSwitchState;

		// get current holiday mode switch state
		holidayModeSwitchState = HolidayModeManager.getSwitchState(context, "states_holiday_mode");

		if (action.equals("com.oppo.ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE")) {
			// if HolidayModeMain has not registered its own receiver, handle
			// the received broadcast here
			if (!HolidayModeMain.getBroadcastRegisterState()) {
				// toggle holiday mode state and the status bar icon
				HolidayModeManager.setHolidayModeState(context, !holidayModeSwitchState);
				HolidayModeManager.setStatusBarHolidayModeIcon(context, !holidayModeSwitchState);
			}
		} else if (action.equals("com.oppo.backuprestore.ActionSettingRestoreSuccess")) {
			// reapply holiday mode state and the status bar icon after restore
			HolidayModeManager.setHolidayModeState(context, holidayModeSwitchState);
			HolidayModeManager.setStatusBarHolidayModeIcon(context, holidayModeSwitchState);
		} else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_BOOT_COMPLETED)
				|| action.equals("com.oppo.action.ACTION_SET_HOLIDAY_MODE_ICON")) {
			HolidayModeManager.setStatusBarHolidayModeIcon(context, holidayModeSwitchState);
		}

		Utils.killProcess(context);
	}
}
