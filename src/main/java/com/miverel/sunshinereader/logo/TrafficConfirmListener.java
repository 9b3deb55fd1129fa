package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.velvinor.app.ReadingJoyApp;

/**
 * "OK" on the mobile-traffic prompt: stores whether to ask again next time and goes on.
 */
class TrafficConfirmListener implements DialogInterface.OnClickListener {

    final logo activity;
    private final CheckBox nextTime;

    TrafficConfirmListener(logo activity, CheckBox nextTime) {
        this.activity = activity;
        this.nextTime = nextTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReadingJoyApp.sysService.putString("LookNFeelshowtips", nextTime.isChecked() ? "true" : "false");
        dialog.dismiss();
        activity.reportLaunch();
    }
}
