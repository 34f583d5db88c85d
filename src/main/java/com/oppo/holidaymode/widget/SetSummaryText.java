/*
 * Shows a preference row with a custom layout whose summary TextView is always filled with the
 * fixed holiday mode summary string each time the view is bound.
 */
package com.oppo.holidaymode.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oppo.holidaymode.R;

public class SetSummaryText extends Preference {
	private TextView mText = null;

	public SetSummaryText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.summary_text_layout);
	}

	public SetSummaryText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The layout must contain a view with id summary, or setText fails with a null reference.
		mText = (TextView) view.findViewById(R.id.summary);
		mText.setText(R.string.holiday_mode_summary);
	}
}
