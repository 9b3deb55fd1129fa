package com.miverel.sunshinereader.logo;

import android.view.View;

/**
 * Exit button of the no-storage dialog: closes the dialog and the launch screen.
 */
class ExitClickListener implements View.OnClickListener {

    final logo activity;

    ExitClickListener(logo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.customDialog != null) {
            activity.customDialog.dismiss();
        }
        activity.finish();
    }
}
