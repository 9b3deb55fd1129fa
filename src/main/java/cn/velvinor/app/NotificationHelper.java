package cn.velvinor.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.velvinor.maintab.activity.MainTab;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * The ongoing "app is running" notification (id 101) that brings the main screen back.
 */
public class NotificationHelper {

    public static final int RUNNING_ID = 101;
    private static final String CHANNEL_ID = "iyd_running";

    public void showNotification() {
        Context context = ReadingJoyApp.appInstance;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.icon_notify_small)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(pi)
                .setOngoing(true);
        nm.notify(RUNNING_ID, builder.build());
    }

    public void cancelNotification(int id) {
        NotificationManager nm = (NotificationManager) ReadingJoyApp.appInstance
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
