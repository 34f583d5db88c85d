package com.oppo.holidaymode.widget;

import android.content.Context;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.oppo.holidaymode.R;

/**
 * A preference showing a radio button, kept single in its RadioGroupCategory
 */
public class RadioPreference extends TwoStatePreference {

	public RadioPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.andpreference_widget_radiobutton);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((RadioButton) view.findViewById(R.id.radiobutton)).setChecked(isChecked());
	}

	// a checked radio button stays checked: the group unchecks it when another is chosen
	@Override
	protected void onClick() {
		if (!isChecked() && callChangeListener(true)) {
			setChecked(true);
		}
	}
}
