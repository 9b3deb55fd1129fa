/*
 * Turns a push broadcast into a system notification. onReceive drops an immediate repeat of the
 * last message id, then either hands the icon fetch to PushIconDownloadCallback or calls
 * showNotification directly. showNotification builds the MainTab intent from ct_hdlr, keys the tap
 * and dismiss PendingIntents by the message id, and keeps the push in pendingPush. Each receiver
 * instance registers a ClientPushUnregisterReceiver once to hear the dismiss broadcast.
 */
package cn.velvinor.service.pushmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Shows one push message (extras msgId, msg, noti_mode, ct_hdlr, msgIcon, smallIcon, alerttext, alerttitle)
 * as a notification, after loading its icon. ct_hdlr is JSON {tab, page, url, bookid, catalogueUrl, bookname}:
 * the tap opens MainTab on that tab (-1 keeps it) and page (0 web page, 1 book info).
 */
public class ClientPushReceiver extends BroadcastReceiver {
    /**
     * Only the latest id is kept, so a sequence A, B, A shows A twice; only back-to-back repeats
     * are dropped.
     */
    static final String LAST_MSG_KEY = "push_last_msgId";
    static final String ACTION_CLEARED = "cn.velvinor.service.pushmgr.CLEARED";

    /** The message now shown, until the user clears it. */
    static Intent pendingPush;
    BroadcastReceiver registeredReceiver;
    String picPath;

    @Override
    public void onReceive(Context context, Intent intent) {
        String msgId = intent.getStringExtra("msgId");
        // A null msgId is never skipped.
        if (msgId != null && msgId.equals(ReadingJoyApp.sysService.getString(LAST_MSG_KEY, ""))) return;
        ReadingJoyApp.sysService.putString(LAST_MSG_KEY, msgId);
        String icon = intent.getStringExtra("msgIcon");
        if (!TextUtils.isEmpty(icon)) {
            // This branch does not call showNotification; it passes this receiver, the context and
            // the intent to the download callback.
            new AsyncHttpClient().get(icon, new PushIconDownloadCallback(this, context, intent));
        } else {
            showNotification(context, intent);
        }
    }

    void showNotification(Context context, Intent push) {
        Intent open = new Intent().setClassName(context, "cn.velvinor.maintab.activity.MainTab");
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // A missing or malformed ct_hdlr goes to the catch, leaving the intent with only
            // isNotify.
            JSONObject ctHandler = new JSONObject(push.getStringExtra("ct_hdlr"));
            int page = ctHandler.optInt("page", -1);
            // With no tab key, PushTarget.NONE's value is used. page defaults to -1, which adds no
            // page data.
            open.putExtra("TAG_TAB", ctHandler.optInt("tab", PushTarget.NONE.getValue()));
            open.putExtra("TAG_SECOND_PAGE", page);
            // Page 0 carries only the url and page 1 the full book record; any other page number
            // is passed on without data.
            if (page == 0) open.putExtra("DATA_SECOND_PAGE", new SecondPageData(ctHandler.optString("url")));
            if (page == 1) open.putExtra("DATA_SECOND_PAGE", new BriefData(ctHandler.optString("url"), ctHandler.optString("bookid"),
                    ctHandler.optString("catalogueUrl"), ctHandler.optString("bookname")));
        } catch (Exception e) {
            // no handler: the tap just opens the app
        }
        open.putExtra("isNotify", true);
        // The hash of msgId is both the notification id and the PendingIntent request code, so a
        // later push with the same id replaces the notification. A null msgId hashes the string
        // "null".
        int id = String.valueOf(push.getStringExtra("msgId")).hashCode();
        // FLAG_UPDATE_CURRENT refreshes the extras of a reused PendingIntent, and FLAG_IMMUTABLE
        // is required when targeting recent Android versions.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        String title = push.getStringExtra("alerttitle");
        String text = push.getStringExtra("alerttext");
        // An empty title falls back to the app name, and empty text falls back to msg.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_notify_small)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(TextUtils.isEmpty(text) ? push.getStringExtra("msg") : text)
                .setTicker(push.getStringExtra("msg"))
                .setContentIntent(PendingIntent.getActivity(context, id, open, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, id,
                        new Intent(ACTION_CLEARED).setPackage(context.getPackageName()), flags));
        // A large icon is added only when picPath is set on this instance. A file that cannot be
        // decoded gives a null bitmap.
        if (picPath != null) builder.setLargeIcon(BitmapFactory.decodeFile(picPath));
        Notification notification = builder.getNotification();
        // Static, so it outlives this receiver instance and each newer push overwrites it.
        pendingPush = push;
        // Registration uses the application context because a manifest receiver's own context
        // cannot register receivers. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app.
        if (registeredReceiver == null) {
            registeredReceiver = new ClientPushUnregisterReceiver(this);
            context.getApplicationContext().registerReceiver(registeredReceiver, new IntentFilter(ACTION_CLEARED),
                    Context.RECEIVER_NOT_EXPORTED);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
