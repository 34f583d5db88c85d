package com.oppo.widget;

/** Stand-in for the phone maker's framework menu item of an OppoOptionMenuBar. */
public class OppoMenuItem {
    private final int mItemId;

    public OppoMenuItem(int itemId) {
        mItemId = itemId;
    }

    public int getItemId() {
        return mItemId;
    }
}
