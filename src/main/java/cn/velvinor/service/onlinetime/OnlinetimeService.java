/*
 * Keeps a per-day total of seconds that the process spends running. start() sets up a main-looper
 * handler that adds TICK_SECONDS to today's counter in ReadingJoyApp.sysService each time its
 * message fires, then schedules the next message. Calling start again does not add a second chain.
 */
package cn.velvinor.service.onlinetime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.velvinor.app.ReadingJoyApp;

/** Counts the time the app runs, per day, in prefs "onlinetime_yyyyMMdd" (seconds), one tick a minute. */
public class OnlinetimeService {
    static final int TICK_SECONDS = 60;
    private static final int TICK = 1;
    private static Handler handler;

    public static synchronized void start(Context context) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The key uses the date when the tick fires, so a minute that spans midnight
                    // counts toward the new day.
                    String key = "onlinetime_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                    ReadingJoyApp.sysService.putLong(key, ReadingJoyApp.sysService.getLong(key, 0L) + TICK_SECONDS);
                    sendEmptyMessageDelayed(TICK, TICK_SECONDS * 1000L);
                }
            };
        }
        // hasMessages keeps repeated start calls from queuing a second chain that would
        // double-count. The first minute is counted only after a full minute has passed.
        if (!handler.hasMessages(TICK)) handler.sendEmptyMessageDelayed(TICK, TICK_SECONDS * 1000L);
    }
}
