package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** Stand-in for the phone maker's framework switch: a plain Switch. */
public class OppoSwitch extends Switch {

    public OppoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
