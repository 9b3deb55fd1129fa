/*
 * Installs the APK that a tapped notification points to. The intent is ignored unless notifyType
 * is "install" and apppath names a file that exists.
 */
package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.updatemgr.utils.SystemUtil;

import java.io.File;

/** Tap on the "download done" notification (notifyType=install, apppath): installs the APK. */
public class PushNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("apppath");
        if (!"install".equals(intent.getStringExtra("notifyType")) || path == null || !new File(path).exists()) return;
        SystemUtil.installApk(context, new File(path));
    }
}
