/*
 * Lets the user pick which contact group may get through during holiday mode, shown as four radio
 * rows loaded from a preference XML. onCreate looks the rows up by key and enables them only while
 * the states_holiday_mode switch is on. It then checks the row matching the group string stored
 * through HolidayModeManager. A click writes the new group string and re-checks the rows so
 * exactly one stays selected, and the user-defined row also opens UserDefinedActivity. A one-time
 * flag in default shared preferences, which the main screen also uses, forces the "none" group on
 * the first open while states_holiday_mode_always is off.
 */
package com.oppo.holidaymode;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.oppo.holidaymode.activity.UserDefinedActivity;
import com.oppo.holidaymode.db.HolidayModeDBHelper;
import com.oppo.holidaymode.manager.HolidayModeManager;
import com.oppo.holidaymode.widget.RadioPreference;

public class AllowedContactsActivity extends PreferenceActivity{
	/**
	 * These keys must match the rows in holiday_mode_allowed_contacts_setting, because onCreate
	 * casts each findPreference result to RadioPreference and every later method dereferences the
	 * rows.
	 */
	public final static String HOLIDAY_MODE_CONTACTS_NONE = "holiday_mode_contacts_none";
	public final static String HOLIDAY_MODE_CONTACTS_MY_COLLECTION = "holiday_mode_contacts_my_collection";
	public final static String HOLIDAY_MODE_CONTACTS_ALL = "holiday_mode_contacts_all";
	public final static String HOLIDAY_MODE_CONTACTS_USER_DEFINED = "holiday_mode_contacts_user_defined";
	public final static String HOLIDAY_MODE_CONTACTS_GROUP = "holiday_mode_contacts_group";
	
	public final static String START_TIME_SUMMARY_24_KEY = "start_time_summary_24_key";
	public final static String END_TIME_SUMMARY_24_KEY = "end_time_summary_24_key";
	
	public final static String START_TIME_SUMMARY_KEY = "start_time_summary_key";
	public final static String END_TIME_SUMMARY_KEY = "end_time_summary_key";
	
	/**
	 * This is the same key string as HolidayModeMain's flag, so the first-open defaults run once
	 * across both screens rather than once per screen.
	 */
	public final static String TIME_DEFAULT_STATE_KEY = "time_default_state_key";
	
	/**
	 * The rows are set in onCreate, and setPreferenceEnabled, onPreferenceTreeClick and
	 * updateRadioGroupStatus all assume they are non-null.
	 */
	private RadioPreference mRadioPreferenceNone = null;
	private RadioPreference mRadioPreferenceCollection = null;
	private RadioPreference mRadioPreferenceALL = null;
	private RadioPreference mRadioPreferenceDefined = null;
	private HolidayModeDBHelper mHolidayModeDBHelper = null;
	
	private SharedPreferences mPref;
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mContext = this;
	    mHolidayModeDBHelper = HolidayModeDBHelper.getInstance(this);
	    mPref = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    addPreferencesFromResource(R.xml.holiday_mode_allowed_contacts_setting);
	    
	    mRadioPreferenceNone = (RadioPreference)findPreference(HOLIDAY_MODE_CONTACTS_NONE);
	    mRadioPreferenceCollection = (RadioPreference) findPreference(HOLIDAY_MODE_CONTACTS_MY_COLLECTION);
	    mRadioPreferenceALL = (RadioPreference) findPreference(HOLIDAY_MODE_CONTACTS_ALL);
	    mRadioPreferenceDefined = (RadioPreference) findPreference(HOLIDAY_MODE_CONTACTS_USER_DEFINED);
	    
	    // Both calls need the rows found above. initRadioGroupStatus reads the stored group, so
	    // reopening the screen shows the last choice.
	    setPreferenceEnabled(this);
	    initRadioGroupStatus();
	    // Select "none" once when the defaults have not been applied yet
	    if (!HolidayModeManager.getSwitchState(this, "states_holiday_mode_always") && 
	    		!readBoolean(TIME_DEFAULT_STATE_KEY)) {
	    	// The flag is set before anything else so this block runs only on the first open where
	    	// states_holiday_mode_always is off and the flag is unset. Later opens keep whatever
	    	// group the user chose.
	    	writeBoolean(TIME_DEFAULT_STATE_KEY, true);
	    	mRadioPreferenceNone.setChecked(true);
		    HolidayModeManager.updateHolidayModeState(mContext, "states_holiday_mode_contacts_group", "none");
	    }
	    // The second argument is the mask. The custom view and the up arrow are turned on, while
	    // DISPLAY_SHOW_HOME, which is in the mask but not in the options, is turned off.
	    getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP,
	    		ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);
    }

	//if holiday mode switch off, Set all preferences disable
	private void setPreferenceEnabled(Context context) {
		// This reads the same states_holiday_mode state that HolidayModeMain's switch stores. With
		// it off, the rows still show their checked state but cannot be clicked.
		if (HolidayModeManager.getSwitchState(context, "states_holiday_mode")) {
			mRadioPreferenceNone.setEnabled(true);
			mRadioPreferenceCollection.setEnabled(true);
			mRadioPreferenceALL.setEnabled(true);
			mRadioPreferenceDefined.setEnabled(true);
		} else {
			mRadioPreferenceNone.setEnabled(false);
			mRadioPreferenceCollection.setEnabled(false);
			mRadioPreferenceALL.setEnabled(false);
			mRadioPreferenceDefined.setEnabled(false);
		}
	}
	
	/**
	 * commit writes synchronously, so the flag is stored before onCreate goes on.
	 */
	private void writeBoolean(String key, boolean value) {
    	SharedPreferences.Editor edit = mPref.edit();
    	edit.putBoolean(key, value);
    	edit.commit();
    }
	
    /**
     * Missing keys read as false, which is what lets the first-open check in onCreate pass.
     */
    private boolean readBoolean(String key) {
    	return mPref.getBoolean(key, false);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    	// Every click returns true and is treated as handled. A key that matches none of the four
    	// branches changes nothing.
    	String key = preference.getKey();
    	if (key.equals(HOLIDAY_MODE_CONTACTS_NONE)) {
    		HolidayModeManager.updateHolidayModeState(mContext, "states_holiday_mode_contacts_group", "none");
    		updateRadioGroupStatus("none");
    	} else if (key.equals(HOLIDAY_MODE_CONTACTS_MY_COLLECTION)) {
    		HolidayModeManager.updateHolidayModeState(mContext, "states_holiday_mode_contacts_group", "my collection");
    		updateRadioGroupStatus("my collection");
    	} else if (key.equals(HOLIDAY_MODE_CONTACTS_ALL)) {
    		HolidayModeManager.updateHolidayModeState(mContext, "states_holiday_mode_contacts_group", "all");
    		updateRadioGroupStatus("all");
    	} else if (key.equals(HOLIDAY_MODE_CONTACTS_USER_DEFINED)) {
    		// In this branch the rows are re-checked before UserDefinedActivity starts. The group
    		// is written after startActivity, which only queues the launch, so the state is stored
    		// while this screen is still in front.
    		updateRadioGroupStatus("user defined");
    		Intent intent = new Intent();
    		intent.setClass(this, UserDefinedActivity.class);
    		startActivity(intent);
    		HolidayModeManager.updateHolidayModeState(mContext, "states_holiday_mode_contacts_group", "user defined");
    	}
		return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean res = true;
    	switch(item.getItemId()) {
    		case android.R.id.home:
    			// A synthetic back key press, down then up, makes the up arrow take the same path
    			// as the hardware back key.
    			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    			break;
    		default:
    			res = super.onOptionsItemSelected(item);
    	}
    	return res;
    }
    
    private void initRadioGroupStatus() {
    	String state = HolidayModeManager.getContactsGroupState(mContext, "states_holiday_mode_contacts_group");
		updateRadioGroupStatus(state);
    }
    
    /**
     * Maps a stored group string to the single checked row. A null or unrecognised string falls to
     * the last branch and checks "none", the same result as an explicit "none".
     */
    private void updateRadioGroupStatus(String state) {
    	if ("none".equals(state)) {
    		mRadioPreferenceNone.setChecked(true);
			mRadioPreferenceCollection.setChecked(false);
			mRadioPreferenceALL.setChecked(false);
			mRadioPreferenceDefined.setChecked(false);
    	} else if ("my collection".equals(state)) {
    		mRadioPreferenceNone.setChecked(false);
			mRadioPreferenceCollection.setChecked(true);
			mRadioPreferenceALL.setChecked(false);
			mRadioPreferenceDefined.setChecked(false);
    	} else if ("all".equals(state)) {
    		mRadioPreferenceNone.setChecked(false);
			mRadioPreferenceCollection.setChecked(false);
			mRadioPreferenceALL.setChecked(true);
			mRadioPreferenceDefined.setChecked(false);
    	} else if ("user defined".equals(state)) {
    		mRadioPreferenceNone.setChecked(false);
			mRadioPreferenceCollection.setChecked(false);
			mRadioPreferenceALL.setChecked(false);
			mRadioPreferenceDefined.setChecked(true);
    	} else {
    		mRadioPreferenceNone.setChecked(true);
			mRadioPreferenceCollection.setChecked(false);
			mRadioPreferenceALL.setChecked(false);
			mRadioPreferenceDefined.setChecked(false);
    	}
    }
    
}
