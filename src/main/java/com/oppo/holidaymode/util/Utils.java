/*
 * Helpers for holiday mode time handling and process cleanup. Time strings such as "07:30" are
 * parsed into hours, minutes or epoch milliseconds for today, and hour values are formatted as
 * two-digit or 12-hour text. killProcess ends the app's own process after a broadcast unless the
 * package still has a recent task.
 */
package com.oppo.holidaymode.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.oppo.holidaymode.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

public class Utils {
	private static final String PKG_NAME = "com.oppo.holidaymode";
	private static final String TAG = "HolidayMode";

	/**
	 * Accepts only a five-character "HH:MM" string and reads characters 0-1 as hours and 3-4 as
	 * minutes. For example, "07:30" gives today's 07:30:00.000. Null or any other length returns
	 * -1, and non-digit parts throw NumberFormatException.
	 */
	public static long calculateTime(String time) {
		long calculateTime = -1L;

		if (time != null && time.length() == 5) {
			int hour = Integer.valueOf(time.substring(0, 2));
			int mins = Integer.valueOf(time.substring(3));
			calculateTime = getUTC(hour, mins);
		}

		return calculateTime;
	}

	/**
	 * Keeps today's date in the default time zone and replaces the time of day, with seconds and
	 * milliseconds cleared, so the result is epoch milliseconds.
	 */
	public static long getUTC(int hour, int mins) {
		long time = System.currentTimeMillis();
		Calendar setCalendar = Calendar.getInstance();
		setCalendar.setTimeInMillis(time);

		setCalendar.set(Calendar.HOUR_OF_DAY, hour);
		setCalendar.set(Calendar.MINUTE, mins);
		setCalendar.set(Calendar.SECOND, 0);
		setCalendar.set(Calendar.MILLISECOND, 0);

		return setCalendar.getTimeInMillis();
	}

	// get hour from time string
	public static int getHour(String time) {
		// A null string gives 0. Otherwise the text before the first colon is parsed, so "9:05"
		// gives 9.
		int hour = 0;
		String[] timeParts;

		// if time not null, get hour from time string
		if (time != null) {
			timeParts = time.split(":");
			hour = Integer.parseInt(timeParts[0]);
		}

		return hour;
	}

	public static int getMinute(String time) {
		int minute = 0;
		String[] timeParts;

		// The part after the first colon is parsed, so "9:05" gives 5. A string with no colon has
		// no second part and throws.
		if (time != null) {
			timeParts = time.split(":");
			minute = Integer.parseInt(timeParts[1]);
		}

		return minute;
	}

	// set hour or minute digits, if less than 10, add a "0" before it
	static public String getTimeFormat(int time) {
		String timeStr;
		// Pads single digits so that 7 becomes "07" while 12 stays "12".
		if (time < 10) {
			timeStr = "0" + String.valueOf(time);
		} else {
			timeStr = String.valueOf(time);
		}

		return timeStr;
	}

	// format a 24-hour value as a 12-hour value with a morning/afternoon prefix
	static public String getTimeFormat24Hour(Context context, int time) {
		String date;
		// Maps 24-hour values onto 1 to 12, so 13 becomes 1 and 23 becomes 11.
		int hour = (time + 11) % 12 + 1; // 0 and 12 show as 12
		if (time >= 12) {
			date = context.getString(R.string.holiday_mode_afternoon) + " " + String.valueOf(hour);
		} else {
			date = context.getString(R.string.holiday_mode_morning) + " " + String.valueOf(hour);
		}

		return date;
	}

	public static void showNotification(Context context) {
	}

	public static void deleteNotification(Context context) {
	}

	public static void killProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 21 recent tasks, including ones excluded from recents. The process
		// survives only if a task's base intent belongs to this package, and a null list kills it
		// at once.
		List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(21, ActivityManager.RECENT_WITH_EXCLUDED);
		boolean killFlag = true;
		if (list == null) {
			Log.d(TAG, "===========taskList is null, killProcess============");
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ActivityManager.RecentTaskInfo info = list.get(i);
				String packagename = info.baseIntent.getComponent().getPackageName();
				if (PKG_NAME.equals(packagename)) {
					killFlag = false;
				}
			}
			if (killFlag) {
				Log.d(TAG, "===========killProcess============");
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				Log.d(TAG, "===========Don not killProcess============");
			}

		}
	}
	
	/**
	 * Same mapping as the resource-based overload, but takes the AM (index 0) or PM (index 1)
	 * label from the default locale's DateFormatSymbols.
	 */
	public static String getTimeFormat24Hour(int time, Context context) {
		String date;
		int hour = (time + 11) % 12 + 1; // 0 and 12 show as 12
		if (time >= 12)
			date = new DateFormatSymbols().getAmPmStrings()[1] + " " + String.valueOf(hour);
		else
			date = new DateFormatSymbols().getAmPmStrings()[0] + " " + String.valueOf(hour);

		return date;
	}
	
	/**
	 * Missing start and end hours default to 23 and 7, so the default window runs from 23:00 to
	 * 07:00. Any other key defaults to -1.
	 */
	public static int readHour(SharedPreferences preference, String key) {
		int value = -1;
		if (key.equals("holiday_mode_time_set_start_hour")) {
			value = preference.getInt(key, 23);
		} else if (key.equals("holiday_mode_time_set_end_hour")) {
			value = preference.getInt(key, 7);
		} else {
			value = preference.getInt(key, -1);
		}
		return value;
	}
}
