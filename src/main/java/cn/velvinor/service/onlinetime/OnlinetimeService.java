package cn.velvinor.service.onlinetime;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import cn.velvinor.app.ReadingJoyApp;

/** Counts the time the app runs, per day, in prefs "onlinetime_yyyyMMdd" (seconds). */
public class OnlinetimeService {
    static final int TICK_SECONDS = 60;
    private static Timer timer;

    public static synchronized void start(Context context) {
        if (timer != null) return;
        timer = new Timer("onlinetime", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String key = "onlinetime_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                ReadingJoyApp.sysService.putLong(key, ReadingJoyApp.sysService.getLong(key, 0L) + TICK_SECONDS);
            }
        }, TICK_SECONDS * 1000L, TICK_SECONDS * 1000L);
    }
}
