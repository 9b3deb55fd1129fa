package com.miverel.sunshinereader.logo;

/**
 * Launch timer: goes on to the main screen even when the server has not answered.
 */
class LaunchRunnable implements Runnable {

    final logo activity;

    LaunchRunnable(logo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reportLaunch();
    }
}
