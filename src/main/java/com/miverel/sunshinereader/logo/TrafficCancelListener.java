package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;

/**
 * "Cancel" on the mobile-traffic prompt: the user does not want to use traffic, so the app closes.
 */
class TrafficCancelListener implements DialogInterface.OnClickListener {

    final logo activity;

    TrafficCancelListener(logo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
