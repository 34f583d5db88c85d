/*
 * Closes the TimeSettingActivity dialog registered as DIALOG_TIME_SAME whenever one of that
 * dialog's buttons is clicked.
 */
package com.oppo.holidaymode;

import android.content.DialogInterface;

class TimeSettingDismissListener implements DialogInterface.OnClickListener {

    final TimeSettingActivity activity;

    TimeSettingDismissListener(TimeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index in which is ignored, so every button only closes the dialog.
        activity.dismissDialog(TimeSettingActivity.DIALOG_TIME_SAME);
    }

}
