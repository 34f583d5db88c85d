package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the phone maker's framework empty view: shows its message, without animation. */
public class OppoEmptyBottle extends TextView {

    public OppoEmptyBottle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessage(int resId) {
        setText(resId);
    }

    public void useDeepColorStyle(boolean deep) {
    }

    public void startAnim() {
    }
}
