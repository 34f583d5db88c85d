/*
 * The main holiday mode screen has a top switch that turns the mode on or off. Its rows open the
 * time range and allowed contacts screens, and a call-reminder switch is stored in
 * Settings.System. The switch listener stores the new state through HolidayModeManager, updates
 * the status bar icon and enables or disables the rows through updateEnable. On the first open,
 * guarded by a flag in default shared preferences, the screen writes a default 23:00 to 07:00
 * range in 24-hour and 12-hour forms plus the "none" contacts group. onResume rebuilds both row
 * summaries from stored values, and a receiver registered in onCreate and removed in onDestroy
 * flips the mode when the notification control broadcast arrives.
 */
package com.oppo.holidaymode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.oppo.holidaymode.db.HolidayModeDBHelper;
import com.oppo.holidaymode.manager.HolidayModeManager;
import com.oppo.holidaymode.util.Utils;
import com.oppo.holidaymode.widget.SetSummaryText;
import com.oppo.widget.OppoSwitch;

/**
 * HolidayMode Main UI
 */
public class HolidayModeMain extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {
	/**
	 * This Settings.System key holds 1 when call reminder mode is on and 0 otherwise, and an
	 * absent value reads as 0.
	 */
	private static final String HOLIDAY_CALL_REMINDER_MODE_ENABLED = "holiday_call_reminder_mode_enabled";
	
	private static final String TAG = "HolidayModeMain";
    public static final String HOLIDAY_MODE_TIME_SETTING_PREF = "holiday_mode_time_setting_pref";
    public static final String HOLIDAY_MODE_CONTACTS_SETTING_PREF = "holiday_mode_contacts_setting_pref";
    public static final String TIME_DEFAULT_STATE_KEY = "time_default_state_key";
    public final static String START_TIME_SUMMARY_KEY = "start_time_summary_key";
	public final static String END_TIME_SUMMARY_KEY = "end_time_summary_key";
	public final static String START_TIME_SUMMARY_24_KEY = "start_time_summary_24_key";
	public final static String END_TIME_SUMMARY_24_KEY = "end_time_summary_24_key";
	public final static String CALL_MODE_SETTING_PREF = "call_mode_setting";
	/**
	 * setTimeDefault writes these defaults once. The 24-hour pair and the 12-hour pair name the
	 * same range, and the 12-hour strings get a localised afternoon or morning label in front.
	 */
	private final static String mStartTimeDefault = "23:00";
	private final static String mEndTimeDefault = "07:00";
	private final static String mStartTimeDefault12Hour = "11:00";
	private final static String mEndTimeDefault12Hour = "7:00";
	public static final String ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE = "com.oppo.ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE";
    
    private OppoSwitch mHolidayModeMainSwitch = null; 
    private Preference mTimeSettingPref = null;
    private Preference mAllowedContactsPref = null;
    private SwitchPreference mCallRemindermodePref = null;
    private SharedPreferences mPref = null;
    private HolidayModeDBHelper mHolidayModeDBHelper = null;
    private SetSummaryText mSetSummaryText = null;
    private StateReceiver mStateReceiver = null;
    private Context mContext = null;
    
    /**
     * The flag is static so other code can ask, through getBroadcastRegisterState, whether a
     * StateReceiver is registered without holding this activity. It is set true on register and
     * false on unregister.
     */
    private static boolean mBroadcastRegisterState = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oppo_preference_activity_layout);
        mContext = this;
        mHolidayModeDBHelper = HolidayModeDBHelper.getInstance(this);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        addPreferencesFromResource(R.xml.holiday_mode_settings);
        
        // The switch is in the custom layout, not the preference list, so it is found with
        // findViewById. Its initial state comes from the stored states_holiday_mode value.
        mHolidayModeMainSwitch = (OppoSwitch) findViewById(R.id.holiday_mode_main_switch);
        mHolidayModeMainSwitch.setChecked(HolidayModeManager.getSwitchState(this, "states_holiday_mode"));
        mHolidayModeMainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
			    Log.d(TAG, "mHolidayModeMainSwitch onCheckedChanged isChecked: "+isChecked);
			    // The state is stored first because updateEnable re-reads it from
			    // HolidayModeManager rather than using isChecked.
			    HolidayModeManager.setHolidayModeState(mContext, isChecked);
				updateEnable();
				HolidayModeManager.setStatusBarHolidayModeIcon(mContext, isChecked);
			}
        });
        mTimeSettingPref = findPreference(HOLIDAY_MODE_TIME_SETTING_PREF);
        mCallRemindermodePref = (SwitchPreference)findPreference(CALL_MODE_SETTING_PREF);
        // The switch shows checked only when the stored setting equals 1, and any other value
        // shows it off.
        mCallRemindermodePref.setChecked(getCallmodesetState(this) == 1);
        mCallRemindermodePref.setOnPreferenceChangeListener(this);
        mAllowedContactsPref = findPreference(HOLIDAY_MODE_CONTACTS_SETTING_PREF);
        
        // This must run after all three rows are found, since updateEnable dereferences each of
        // them.
        updateEnable();
        
        // Apply the default time range and contacts group once
        if (!HolidayModeManager.getSwitchState(this, "states_holiday_mode_always") &&
        		!readBoolean(TIME_DEFAULT_STATE_KEY)) {
        	// Defaults apply only when states_holiday_mode_always is off and the shared flag is
        	// unset. AllowedContactsActivity uses the same flag key, so whichever screen opens
        	// first consumes it, and only this screen also writes the times.
        	setTimeDefault();
        	writeBoolean(TIME_DEFAULT_STATE_KEY, true);
		    HolidayModeManager.updateHolidayModeState(mContext, "states_holiday_mode_contacts_group", "none");
        }
        
        mSetSummaryText = (SetSummaryText) findPreference("holiday_mode_summary");
        // This is paired with unregisterConnectionReceiver in onDestroy, so the receiver lives as
        // long as this activity instance.
        registerConnectionReceiver();        
    }
   
    @Override
    protected void onResume() {
    	super.onResume();
    	// Summaries are rebuilt on every resume so changes made in TimeSettingActivity or
    	// AllowedContactsActivity show when the user comes back.
    	updatePreferenceSummary();
    }
    
    private void updateEnable() {
    	// When the stored mode is off, the rows stay visible but cannot be opened or toggled.
    	if (HolidayModeManager.getSwitchState(this, "states_holiday_mode")) {
			mTimeSettingPref.setEnabled(true);
			mAllowedContactsPref.setEnabled(true);
			mCallRemindermodePref.setEnabled(true);
    	} else {
			mTimeSettingPref.setEnabled(false);
			mAllowedContactsPref.setEnabled(false);
			mCallRemindermodePref.setEnabled(false);
    	}
    }

    private void writeBoolean(String key, boolean value) {
    	SharedPreferences.Editor edit = mPref.edit();
    	edit.putBoolean(key, value);
    	edit.commit();
    }
    
    private boolean readBoolean(String key) {
    	return mPref.getBoolean(key, false);
    }
    
    /**
     * Both strings go in one commit, so the start and end of a pair are stored together.
     */
    private void writeDefaultTimeString(String keyStart, String startTime, String keyEnd, String endTime) {
    	SharedPreferences.Editor edit = mPref.edit();
		edit.putString(keyStart, startTime);
		edit.putString(keyEnd, endTime);
		edit.commit();
    }
    
    private void writeString(String key, String inputStr) {
    	SharedPreferences.Editor edit = mPref.edit();
		edit.putString(key, inputStr);
		edit.commit();
    }
    
    /**
     * Returns null for a key that was never written.
     */
    private String readString(String key) {
    	return mPref.getString(key, null);
    }
   
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterConnectionReceiver();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    	String key = preference.getKey();
    	if (key.equals(HOLIDAY_MODE_TIME_SETTING_PREF)) {
    		Intent intent = new Intent();
    		intent.setClass(this, TimeSettingActivity.class);
    		startActivity(intent);
    	} else if (key.equals(HOLIDAY_MODE_CONTACTS_SETTING_PREF)) {
    		Intent intent = new Intent();
    		intent.setClass(this, AllowedContactsActivity.class);
    		startActivity(intent);
    	}
		return true;
    }
    
    /**
     * Returning true lets the SwitchPreference keep its new checked state. For any other key it
     * returns false, which rejects the change.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
    	if (key.equals(CALL_MODE_SETTING_PREF)) {
					// newValue is the Boolean the switch is about to take, and it is stored as 1
					// or 0.
					setCallmodesetState(this, (Boolean) newValue);
		} else {
				return false;
		}
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean res = true;
    	switch(item.getItemId()) {
    		case android.R.id.home:
    			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    			break;
    		default:
    			res = super.onOptionsItemSelected(item);
    	}
    	return res;
    }
    
    /**
     * The 12-hour summaries are a label, a space, then the time. With an afternoon label L, the
     * start is stored as "L 11:00". HolidayModeManager receives only the 24-hour strings.
     */
    private void setTimeDefault() {
		
    	writeDefaultTimeString(START_TIME_SUMMARY_24_KEY, mStartTimeDefault, END_TIME_SUMMARY_24_KEY, mEndTimeDefault);
    	
    	String pmString = getString(R.string.holiday_mode_afternoon);
    	String amString = getString(R.string.holiday_mode_morning);
    	writeDefaultTimeString(START_TIME_SUMMARY_KEY, pmString + " " + mStartTimeDefault12Hour, 
				END_TIME_SUMMARY_KEY, amString + " " + mEndTimeDefault12Hour);
    	
		HolidayModeManager.updateHolidayModeState(mContext, "states_holiday_mode_time_start", mStartTimeDefault);
		HolidayModeManager.updateHolidayModeState(mContext, "states_holiday_mode_time_end", mEndTimeDefault);
	}
    
    private int getCallmodesetState(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				HOLIDAY_CALL_REMINDER_MODE_ENABLED, 0);
	}
	
	private void setCallmodesetState(Context context, boolean isOpen) {
		Settings.System.putInt(context.getContentResolver(),
				HOLIDAY_CALL_REMINDER_MODE_ENABLED, isOpen ? 1 : 0);
	}
    
    /**
     * There are three cases. With states_holiday_mode_always on, the summary is a fixed string. A
     * 12-hour clock rebuilds the stored labelled summaries with the current hours. A 24-hour clock
     * joins the two stored 24-hour strings with " - ".
     */
    private void updatePreferenceSummary() {
    	String timeState = null;
        if (HolidayModeManager.getSwitchState(this, "states_holiday_mode_always")) {
        	timeState = getString(R.string.holiday_mode_time_set_always);
        } else {
            if (!DateFormat.is24HourFormat(this)) {
                String start_time = null;
                String end_time = null;

                String start_time_view = null;
                String end_time_view = null;

                // The hours come from separate start and end hour keys read by Utils.
                // Utils.getTimeFormat24Hour turns each hour into the text that replaces the hour
                // part below.
                int start_hour = Utils.readHour(mPref, "holiday_mode_time_set_start_hour");
                start_time = Utils.getTimeFormat24Hour(start_hour, this);
                
                int end_hour = Utils.readHour(mPref, "holiday_mode_time_set_end_hour");
                end_time = Utils.getTimeFormat24Hour(end_hour, this);

                start_time_view = readString(START_TIME_SUMMARY_KEY);
                end_time_view = readString(END_TIME_SUMMARY_KEY);
                // The greedy ".*:" matches everything up to the last colon, so only the minutes
                // survive: "L 11:00" becomes start_time + ":00". This path joins start and end
                // with "-" and no spaces, unlike the 24-hour path.
                start_time_view = start_time_view.replaceAll(".*:", start_time + ":");
                end_time_view = end_time_view.replaceAll(".*:", end_time + ":");
                timeState = start_time_view + "-" + end_time_view;
            }
            else {
    	    	timeState = readString(START_TIME_SUMMARY_24_KEY) + " - " + readString(END_TIME_SUMMARY_24_KEY);
            }
        }
        mTimeSettingPref.setSummary(timeState);

    	// This uses the same mapping as AllowedContactsActivity.updateRadioGroupStatus, so a null
    	// or unknown string shows the "none" summary.
    	String state = HolidayModeManager.getContactsGroupState(mContext, "states_holiday_mode_contacts_group");
    	if ("none".equals(state)) {
    		mAllowedContactsPref.setSummary(getString(R.string.holiday_mode_contacts_none));
    	} else if ("my collection".equals(state)) {
    		mAllowedContactsPref.setSummary(getString(R.string.holiday_mode_contacts_my_collection));
    	} else if ("all".equals(state)) {
    		mAllowedContactsPref.setSummary(getString(R.string.holiday_mode_contacts_all));
    	} else if ("user defined".equals(state)) {
    		mAllowedContactsPref.setSummary(getString(R.string.holiday_mode_contacts_user_defined));
    	} else {
    		mAllowedContactsPref.setSummary(getString(R.string.holiday_mode_contacts_none));
    	}
    }
    
    private void registerConnectionReceiver() {
		// Connectivity changes are also delivered here, but onReceive acts only on
		// ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE);
		mStateReceiver = new StateReceiver();
		registerReceiver(mStateReceiver, intentFilter);	
		setBroadcastRegisterState(true);
	}
	
	private void unregisterConnectionReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this relies on onCreate having registered mStateReceiver.
		unregisterReceiver(mStateReceiver);
		setBroadcastRegisterState(false);
	}

	private void setBroadcastRegisterState(boolean register) {
		mBroadcastRegisterState = register;		
	}

	public static boolean getBroadcastRegisterState() {
		return mBroadcastRegisterState;
	}

	/**
	 * The receiver is an inner, non-static class so it can reach mContext and the switch view of
	 * this activity.
	 */
	public class StateReceiver extends BroadcastReceiver {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();
		    // Each broadcast toggles the mode. The stored state is read, and its opposite is
		    // stored, shown in the status bar and set on the switch.
		    if (action.equals(ACTION_NOTIFICATION_CONTROL_HOLIDAYMODE)) {	
				if (HolidayModeManager.getSwitchState(context, "states_holiday_mode")) {
					HolidayModeManager.setHolidayModeState(mContext, false);
					HolidayModeManager.setStatusBarHolidayModeIcon(mContext, false);
					mHolidayModeMainSwitch.setChecked(false);
				} else {
					HolidayModeManager.setHolidayModeState(mContext, true);
					HolidayModeManager.setStatusBarHolidayModeIcon(mContext, true);
					mHolidayModeMainSwitch.setChecked(true);
				}
    		}  
		}
	}
}
