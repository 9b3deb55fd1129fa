/*
 * Routes download status broadcasts to the callback registered for the intent's bookId in the
 * activity's download map, passing the whole intent on.
 */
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
        String bookId = intent.getStringExtra("bookId");
        // A missing or empty id, or an id with no registered callback, is dropped silently.
        if (bookId != null && !bookId.equals("")) {
            DownloadCallback callback = this.activity.mDownloadHashMap.get(bookId);
            if (callback != null) {
                callback.onDownloadStatus(intent);
            }
        }
    }
}
