package com.miverel.sunshinereader.logo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.maintab.activity.MainTab;

/**
 * Leaves the launch screen for the main screen: the start tab (logo.saveTabState), the book to
 * open with how it came in (logo.outBookFromKey), and for a sent book the incoming extras.
 */
class EnterBookCityRunnable implements Runnable {

    final logo activity;

    EnterBookCityRunnable(logo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        Bundle extras = new Bundle();
        Bundle incoming = activity.getIntent().getExtras();
        if (activity.openMode == 3 && incoming != null) {
            extras.putAll(incoming);
        }
        activity.saveTabState(extras);
        if (activity.openMode != 0 && !TextUtils.isEmpty(activity.bookId)) {
            extras.putString("bookid", activity.bookId);
            extras.putInt(logo.outBookFromKey, activity.openMode);
        }
        Intent intent = new Intent(activity, MainTab.class);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }
}
