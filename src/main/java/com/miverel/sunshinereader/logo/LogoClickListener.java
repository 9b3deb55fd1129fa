package com.miverel.sunshinereader.logo;

import android.view.View;

/**
 * A tap on the launch picture skips the wait.
 */
class LogoClickListener implements View.OnClickListener {

    final logo activity;

    LogoClickListener(logo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reportLaunch();
    }
}
