package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadProgressReceiver extends BroadcastReceiver {
    final IydBaseActivity activity;

    DownloadProgressReceiver(IydBaseActivity iydBaseActivity) {
        this.activity = iydBaseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getStringExtra("bookId");
        if (status != null && !status.equals("")) {
            DownloadCallback callback = this.activity.mDownloadHashMap.get(status);
            if (callback != null) {
                callback.onDownloadStatus(intent);
            }
        }
    }
}
