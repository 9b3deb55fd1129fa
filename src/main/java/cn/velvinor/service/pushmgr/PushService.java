package cn.velvinor.service.pushmgr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserManager;

/**
 * Polls the push server every interval (prefs push_interval, ms; the server may raise it) and hands each
 * message to ClientPushReceiver (see PushConfigResponseHandler).
 */
public class PushService extends Service {
    static final String PUSH_URL = "http://push.reader.example/mobile/push/poll";
    static final int DEFAULT_INTERVAL = 30 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AsyncHttpClient client = newClient();
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            poll();
            handler.postDelayed(this, getInterval());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.post(new ServiceIntentTask(this, intent));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    /** A start request: poll now, then every interval. */
    void handleIntent(Intent intent) {
        writeLog("------1-----handleIntent " + intent);
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    void poll() {
        RequestParams params = new RequestParams();
        params.put("user", UserManager.getUSER());
        params.put("last_msg", ReadingJoyApp.sysService.getString(ClientPushReceiver.LAST_MSG_KEY, ""));
        writeLog("------2-----poll " + PUSH_URL);
        client.get(this, PUSH_URL, params, new PushConfigResponseHandler(this));
    }

    private static AsyncHttpClient newClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The JVM's proxy setting (the stand-in server on this machine) also holds for this client.
        if (System.getProperty("http.proxyHost") != null)
            client.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort")));
        return client;
    }

    int getInterval() {
        return ReadingJoyApp.sysService.getInt("push_interval", DEFAULT_INTERVAL);
    }

    void saveInterval(Context context, int interval) {
        ReadingJoyApp.sysService.putInt("push_interval", interval);
    }

    /** Restarts the timer with the stored interval. */
    void applyInterval() {
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, getInterval());
    }

    /** Logged only while the push log is switched on (search code *#pushlogon#). */
    void writeLog(String msg) {
        if (ReadingJoyApp.sysService.getBoolean("RJ_PushLogStatus", false))
            ReadingJoyApp.logService.writeLog("[PUSH]", "[DEBUG]", msg, false);
    }
}
