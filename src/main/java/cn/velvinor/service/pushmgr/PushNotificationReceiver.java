package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.updatemgr.utils.InstallFileProvider;

import java.io.File;

/** Tap on the "download done" notification (notifyType=install, apppath): installs the APK. */
public class PushNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("apppath");
        if (!"install".equals(intent.getStringExtra("notifyType")) || path == null || !new File(path).exists()) return;
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(InstallFileProvider.getUri(context, new File(path)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
