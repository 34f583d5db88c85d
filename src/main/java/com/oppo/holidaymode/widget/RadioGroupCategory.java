/*
 * Makes the RadioPreference children of a preference category act as one radio group. As each
 * RadioPreference is added it gets this category as its change listener, and when one changes,
 * every other RadioPreference in the category is unchecked.
 */
package com.oppo.holidaymode.widget;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public class RadioGroupCategory extends PreferenceCategory implements
		Preference.OnPreferenceChangeListener {

	private final String LOG_TAG = getClass().getSimpleName();

	public RadioGroupCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RadioGroupCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioGroupCategory(Context context) {
		this(context, null);
	}

	@Override
	protected boolean onPrepareAddPreference(Preference preference) {
		// Only RadioPreference children are wired up, and other preferences keep their own
		// listeners.
		if (preference instanceof RadioPreference) {
			preference.setOnPreferenceChangeListener(this);
		}
		return super.onPrepareAddPreference(preference);
	}
	/**
	 * When RadioPreference is checked to be true, uncheck other RadioPreference
	 * inside Catagory
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int numberOfRadioPreferences = getPreferenceCount();
		for (int i = 0; i < numberOfRadioPreferences; i++) {
			Preference pref = getPreference(i);
			if (pref != preference && pref instanceof RadioPreference) {
				((RadioPreference) pref).setChecked(false);
			}
		}
		// Returning true lets the preference that changed store its new value.
		return true;
	}
}
