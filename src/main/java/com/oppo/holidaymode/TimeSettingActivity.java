/*
 * Lets the user choose holiday mode's time window with an always-on switch and start and end rows
 * that open a time picker. onCreate loads the always-on state from HolidayModeManager, and the
 * time rows are enabled only while it is off. A picked time goes from the picker's listener into
 * setTime. setTime refuses a time equal to the other end by showing a dialog. Otherwise it writes
 * the time to the default shared preferences and to HolidayModeManager, refreshes the rows and
 * updates the status bar icon.
 */
package com.oppo.holidaymode;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TimePicker;

import com.oppo.holidaymode.manager.HolidayModeManager;
import com.oppo.holidaymode.util.Utils;

/**
 * Holiday mode time window: always on, or a start and an end time
 */
public class TimeSettingActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {
	/**
	 * Keys of the rows in R.xml.holiday_mode_time_setting; findPreference and
	 * onPreferenceTreeClick match rows by them.
	 */
	public static final String HOLIDAY_MODE_TIME_SET_ALWAYS = "holiday_mode_time_set_always";
	public static final String HOLIDAY_MODE_TIME_SET_START = "holiday_mode_time_set_start";
	public static final String HOLIDAY_MODE_TIME_SET_END = "holiday_mode_time_set_end";
	/**
	 * Id passed to showDialog when a picked time equals the other end; onCreateDialog builds the
	 * warning for it.
	 */
	static final int DIALOG_TIME_SAME = 2;

	private SwitchPreference mAlwaysPref = null;
	private Preference mStartPref = null;
	private Preference mEndPref = null;
	/**
	 * Default shared preferences, where setTime writes the summary strings and hours under
	 * HolidayModeMain's keys.
	 */
	private SharedPreferences mPref = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		addPreferencesFromResource(R.xml.holiday_mode_time_setting);

		mAlwaysPref = (SwitchPreference) findPreference(HOLIDAY_MODE_TIME_SET_ALWAYS);
		// Overrides whatever the preference holds with the state HolidayModeManager keeps under
		// states_holiday_mode_always.
		mAlwaysPref.setChecked(HolidayModeManager.getSwitchState(this, "states_holiday_mode_always"));
		// Only this switch gets the listener, which is why onPreferenceChange casts newValue to
		// Boolean without checking the preference.
		mAlwaysPref.setOnPreferenceChangeListener(this);
		mStartPref = findPreference(HOLIDAY_MODE_TIME_SET_START);
		mEndPref = findPreference(HOLIDAY_MODE_TIME_SET_END);
		// Must follow the two lookups above, since updateTimePreferences dereferences mStartPref
		// and mEndPref.
		updateTimePreferences(mAlwaysPref.isChecked());
		// The mask includes DISPLAY_SHOW_HOME but the options leave it out, so the home icon is
		// turned off while the custom view and up arrow are turned on.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP,
				ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);
	}

	/**
	 * Summaries are reloaded on every call, so after any change the rows show the stored times,
	 * e.g. 22:30.
	 */
	private void updateTimePreferences(boolean always) {
		mStartPref.setEnabled(!always);
		mEndPref.setEnabled(!always);
		mStartPref.setSummary(getTime("states_holiday_mode_time_start"));
		mEndPref.setSummary(getTime("states_holiday_mode_time_end"));
	}

	private String getTime(String key) {
		return HolidayModeManager.getSetTime(this, key);
	}

	/**
	 * The state is stored as the string "true" or "false"; returning true lets the switch keep its
	 * new value.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean always = (Boolean) newValue;
		HolidayModeManager.updateHolidayModeState(this, "states_holiday_mode_always", Boolean.toString(always));
		updateTimePreferences(always);
		HolidayModeManager.setStatusBarHolidayModeIcon(this);
		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		final String key = preference.getKey();
		// Any other row, including the always-on switch, skips the picker; the method still
		// returns true for it.
		if (HOLIDAY_MODE_TIME_SET_START.equals(key) || HOLIDAY_MODE_TIME_SET_END.equals(key)) {
			// The picker opens on the stored time of the tapped row and follows the system's
			// 12/24-hour setting.
			String time = getTime(HOLIDAY_MODE_TIME_SET_START.equals(key)
					? "states_holiday_mode_time_start" : "states_holiday_mode_time_end");
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// key is final so this listener can tell which end was picked.
					setTime(HOLIDAY_MODE_TIME_SET_START.equals(key), hourOfDay, minute);
				}
			}, Utils.getHour(time), Utils.getMinute(time), DateFormat.is24HourFormat(this)).show();
		}
		return true;
	}

	private void setTime(boolean start, int hour, int minute) {
		String time = Utils.getTimeFormat(hour) + ":" + Utils.getTimeFormat(minute);
		// Compares with the opposite end's stored time, e.g. picking start 7:00 against the
		// default end 07:00 shows the dialog and writes nothing.
		if (time.equals(getTime(start ? "states_holiday_mode_time_end" : "states_holiday_mode_time_start"))) {
			showDialog(DIALOG_TIME_SAME);
			return;
		}
		SharedPreferences.Editor edit = mPref.edit();
		// Two summary forms are kept: the plain time under the _24 keys and the
		// Utils.getTimeFormat24Hour form under the others; the hour is also kept alone as an int.
		edit.putString(start ? HolidayModeMain.START_TIME_SUMMARY_24_KEY : HolidayModeMain.END_TIME_SUMMARY_24_KEY, time);
		edit.putString(start ? HolidayModeMain.START_TIME_SUMMARY_KEY : HolidayModeMain.END_TIME_SUMMARY_KEY,
				Utils.getTimeFormat24Hour(this, hour) + ":" + Utils.getTimeFormat(minute));
		edit.putInt(start ? "holiday_mode_time_set_start_hour" : "holiday_mode_time_set_end_hour", hour);
		// commit writes synchronously, so the values are in place before the manager update and
		// icon refresh run.
		edit.commit();
		// Stores the time where getTime reads it, so the updateTimePreferences call that follows
		// shows the new summary.
		HolidayModeManager.updateHolidayModeState(this,
				start ? "states_holiday_mode_time_start" : "states_holiday_mode_time_end", time);
		updateTimePreferences(mAlwaysPref.isChecked());
		HolidayModeManager.setStatusBarHolidayModeIcon(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_TIME_SAME is built here; other ids go to the default handling.
		if (id == DIALOG_TIME_SAME) {
			return new AlertDialog.Builder(this).setTitle(R.string.attention)
					.setMessage(R.string.holiday_mode_start_end_time_same)
					.setPositiveButton(R.string.OK, new TimeSettingDismissListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch(item.getItemId()) {
			// The up arrow sends a back key press and release, so it acts the same as the back
			// key.
			case android.R.id.home:
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			default:
				res = super.onOptionsItemSelected(item);
		}
		return res;
	}
}
