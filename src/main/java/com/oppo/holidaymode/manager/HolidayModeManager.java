/*
 * Static helpers that keep holiday mode settings as name/value text rows in holidaymode_states,
 * mirror the master switch into system settings, and drive a status bar icon. Reads fetch the rows
 * of that table through HolidayModeDBHelper and match on the name column. Writes update the
 * matching row or insert a new one. The icon is shown or hidden by broadcast. When a daily window
 * applies, an RTC alarm is set to broadcast ACTION_SET_HOLIDAY_MODE_ICON at the next start or end
 * time, which comes from default shared preferences as a string such as 23:00.
 */
package com.oppo.holidaymode.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.oppo.holidaymode.db.HolidayMode;
import com.oppo.holidaymode.db.HolidayModeDBHelper;
import com.oppo.holidaymode.util.Utils;

public class HolidayModeManager {
	/** 设置消息免扰模式状态栏图标广播 */
	public static final String ACTION_SET_HOLIDAY_MODE_ICON = "com.oppo.action.ACTION_SET_HOLIDAY_MODE_ICON";
	/** 状态栏显示免扰模式图标广播 */
	public static final String ACTION_SHOW_HOLIDAY_MODE_ICON = "com.oppo.intent.action.ACTION_SHOW_NO_DISTURB_ICON";
	/** 状态栏隐藏免扰模式图标广播 */
	public static final String ACTION_HIDE_HOLIDAY_MODE_ICON = "com.oppo.intent.action.ACTION_HIDE_NO_DISTURB_ICON";

	public static final String ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE = "com.oppo.ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE";

	/**
	 * Distinct request codes keep the show and hide PendingIntents apart even though both carry
	 * the same action. Setting either again replaces only its own earlier alarm.
	 */
	private static final int REQUEST_SHOW = 101;
	private static final int REQUEST_HIDE = 102;

	/** 一天的毫秒数 */
	public static final long MILLIS_OF_DAY = 1000 * 60 * 60 * 24;
	
	public static final String ACTION_SETTING_RESTORE_SUCCESS="com.oppo.backuprestore.ActionSettingRestoreSuccess";
	
	/**
	 * 获得免扰模式某一项开关状态
	 * 
	 * @return 该项开关状态，未找到时为 false
	 */
	public static boolean getSwitchState(Context context, String key) {
		HolidayModeDBHelper dbHelper = HolidayModeDBHelper
				.getInstance(context);
		Cursor cursor = dbHelper
				.Query("holidaymode_states");
		if (cursor != null) {
			try {
				// Stops at the first row whose name equals key. Boolean.valueOf yields true only
				// for the text true, ignoring case, so any other value or null reads as off.
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					if (name.equals(key)) {
						String value = cursor.getString(cursor
								.getColumnIndex("value"));
						return Boolean.valueOf(value);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	/**
	 * 获取联系人分组
	 */
	public static String getContactsGroupState(Context context, String key) {
		// Returned when no row is named key, so a missing entry gives an empty string. A matching
		// row returns its stored value as is.
		String stateValue = "";
		HolidayModeDBHelper dbHelper = HolidayModeDBHelper
				.getInstance(context);
		Cursor cursor = dbHelper
				.Query("holidaymode_states");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					if (name.equals(key)) {
						String value = cursor.getString(cursor
								.getColumnIndex("value"));
						return value;
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return stateValue;
	}

	/**
	 * 设置数据库，免扰模式总开关状态
	 */
	public static void setHolidayModeState(Context context, boolean enable) {
		// Order matters: recorded calls are cleared first when disabling, then the flag is stored
		// as text, then it is mirrored as 1 or 0 into Settings.System under the same name.
		deleteHolidayModeCall(context, enable);
		updateHolidayModeState(context, "states_holiday_mode", enable);
		setHolidayModeSystemSettings(context, enable);
	}

	/**
	 * 关闭免扰模式时清空记录的来电
	 */
	private static void deleteHolidayModeCall(Context context, boolean enable) {
		// 关闭免扰模式时删除未接来电记录
		if (!enable) {
			// A null selection with null arguments deletes every row behind that URI.
			context.getContentResolver().delete(
					HolidayMode.CONTENT_URI_INCOMING_CALL, null, null);
		}
	}

	/**
	 * 更新免扰模式某一项开关到数据库
	 */
	private static void updateHolidayModeState(Context context, String key,
			boolean enable) {
		// Stored as the text true or false, which getSwitchState reads back with Boolean.valueOf.
		String value = Boolean.toString(enable);
		updateHolidayModeState(context, key, value);
	}


	/**
	 * 更新标示到数据库
	 */
	public static void updateHolidayModeState(Context context, String key,
			String value) {
		// Zero means no row named key was found, which makes the code below insert instead of
		// update.
		int id = 0;
		HolidayModeDBHelper dbHelper = HolidayModeDBHelper
				.getInstance(context);
		Cursor cursor = dbHelper
				.Query("holidaymode_states");
		// 循环遍历，key值是否已经存在数据库中
		if (cursor != null) {
			try {
				// There is no break, so when several rows share the name, the last one seen
				// supplies the id to update.
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					if (name.equals(key)) {
						id = cursor.getInt(cursor
								.getColumnIndex("_id"));
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		ContentValues cv = new ContentValues();
		cv.put("name", key);
		cv.put("value", value);
		if (id == 0) {
			dbHelper.Insert(
					"holidaymode_states", cv);
		} else {
			dbHelper.Update(
					"holidaymode_states", id, cv);
		}
	}

	/**
	 * 更新免扰模式开关总开关到系统设置中
	 */
	private static void setHolidayModeSystemSettings(Context context,
			boolean enable) {

		// Stored under the same name as the database row, as 1 for on and 0 for off.
		Settings.System.putInt(context.getContentResolver(),
				"states_holiday_mode", enable ? 1 : 0);
	}

	/**
	 * Decides the icon. If the switch is off, the icon is hidden. In always mode it is shown.
	 * Otherwise it is shown inside the start-to-end window with an alarm set for the end, or
	 * hidden outside it with an alarm set for the next start.
	 */
	public static void setStatusBarHolidayModeIcon(Context context, boolean enable) {
		if (enable) {
			if (isAlwaysMode(context)) {
				showOrHideStatusBarHolidayModeIcon(context, true);
			} else {
				if (isInEffectiveTime(context)) {
					showOrHideStatusBarHolidayModeIcon(context, true);
					hideNextStatusBarHolidayModeIcon(context);
				} else {
					showOrHideStatusBarHolidayModeIcon(context, false);
					showNextStatusBarHolidayModeIcon(context);
				}
			}
		} else {
			showOrHideStatusBarHolidayModeIcon(context, false);
		}
	}
	
	/**
	 * Makes the same decision as the overload above, but reads the master switch from the states
	 * table instead of taking it as an argument.
	 */
	public static void setStatusBarHolidayModeIcon(Context context) {
		boolean enable = getSwitchState(context, "states_holiday_mode");
		if (enable) {
			if (isAlwaysMode(context)) {
				showOrHideStatusBarHolidayModeIcon(context, true);
			} else {
				if (isInEffectiveTime(context)) {
					showOrHideStatusBarHolidayModeIcon(context, true);
					hideNextStatusBarHolidayModeIcon(context);
				} else {
					showOrHideStatusBarHolidayModeIcon(context, false);
					showNextStatusBarHolidayModeIcon(context);
				}
			}
		} else {
			showOrHideStatusBarHolidayModeIcon(context, false);
		}
	}
	/**
	 * 设置状态栏图标
	 */
	public static void showOrHideStatusBarHolidayModeIcon(Context context,
			boolean enable) {
		if (enable) {
			context.sendBroadcast(new Intent(ACTION_SHOW_HOLIDAY_MODE_ICON));
		} else {
			context.sendBroadcast(new Intent(ACTION_HIDE_HOLIDAY_MODE_ICON));
		}
	}
	
	/**
	 * 设置下次开启图标的时间
	 */
	private static void showNextStatusBarHolidayModeIcon(Context context) {
		// Schedules one RTC alarm at the next start time. RTC alarms do not wake the device, so
		// the broadcast may arrive late if the device is asleep.
		Intent intent = new Intent(ACTION_SET_HOLIDAY_MODE_ICON);
		PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_SHOW,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long nextShowTime = getNextShowIconTime(context);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.RTC, nextShowTime, pi);
	}

	/**
	 * 设置下次隐藏图标的时间
	 */
	private static void hideNextStatusBarHolidayModeIcon(Context context) {
		// Works like the show alarm, but fires at the next end time under request code
		// REQUEST_HIDE.
		Intent intent = new Intent(ACTION_SET_HOLIDAY_MODE_ICON);
		PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_HIDE,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long nextHideTime = getNextHideIconTime(context);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.RTC, nextHideTime, pi);
	}

	/**
	 * 是否在生效时间范围内
	 */
	private static boolean isInEffectiveTime(Context context) {
		long compareTime;
		long currentTime = System.currentTimeMillis();
		// Both bounds come from Utils.calculateTime applied to the stored strings, with 23:00 and
		// 07:00 as defaults.
		long startTime = getLongTimeFromString(context, "start_time_summary_24_key", "23:00");
		long endTime = getLongTimeFromString(context, "end_time_summary_24_key", "07:00");
		// 结束时间在开始时间之前，则结束时间加一天
		if (startTime > endTime) {
			// Makes an overnight window continuous; for example, taking values as hours, start 23
			// and end 7 become a window from 23 to 31.
			endTime = endTime + MILLIS_OF_DAY;
		}
		// Continuing that example, a current time of 23.5 is past the start and 23.5 <= 31, so the
		// result is true.
		if (currentTime >= startTime) {
			compareTime = currentTime;
			if (compareTime <= endTime) {
				return true;
			} else {
				return false;
			}
		} else {
			// Before the start, the current time is moved a day ahead. At 2 it becomes 26, which
			// is within 31, so the result is true; at 12 it becomes 36, so the result is false.
			compareTime = currentTime + MILLIS_OF_DAY;
			if (compareTime <= endTime) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 获得免扰模式始终开启开关状态
	 * 
	 * @return 是否始终开启
	 */
	private static boolean isAlwaysMode(Context context) {
		// A missing states_holiday_mode_always row reads as false, so the timed window then
		// applies.
		return getSwitchState(context, "states_holiday_mode_always");
	}
	

	/**
	 * 得到开始时间和结束时间输入的字符串
	 */
	private static long getLongTimeFromString(Context context, String key,String defaultString) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String summary = pref.getString(key, defaultString);
		return Utils.calculateTime(summary);
	}

	/**
	 * 返回设定的时间的下次触发时间
	 */
	private static long getNextShowIconTime(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String startTime = pref.getString("start_time_summary_24_key", "23:00");
		return calculateNextAlarmTime(startTime);
	}

	/**
	 * 返回设定的时间的下次触发时间
	 */
	private static long getNextHideIconTime(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String endTime = pref.getString("end_time_summary_24_key", "07:00");
		return calculateNextAlarmTime(endTime);
	}

	/**
	 * 计算下次触发时间
	 */
	private static long calculateNextAlarmTime(String alarmTimeString) {
		long alarmTime = Utils.calculateTime(alarmTimeString);
		long currentTime = System.currentTimeMillis();
		// A time already reached or equal to now is moved one day on; for example, taking hours,
		// an alarm at 7 with the current time at 9 becomes 31.
		if (currentTime >= alarmTime) {
			alarmTime += MILLIS_OF_DAY;
		}
		return alarmTime;
	}
	
	/**
	 * 通过key 获取修改时间
	 */
	public static String getSetTime(Context context, String key) {
		HolidayModeDBHelper dbHelper = HolidayModeDBHelper.getInstance(context);
		Cursor cursor = dbHelper.Query("holidaymode_states");
		if (cursor != null) {
			// Any exception while reading is swallowed. In that case, as when no row matches, null
			// is returned after the cursor is closed.
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					if (name.equals(key)) {
						String value = cursor.getString(cursor.getColumnIndex("value"));
						return value;
					}
				}
			} catch (Exception e) {
				// 读取失败时返回 null
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
	
	
}
