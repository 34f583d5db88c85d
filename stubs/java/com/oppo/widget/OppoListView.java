package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Stand-in for the phone maker's framework list view: a plain ListView. */
public class OppoListView extends ListView {

    public OppoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
