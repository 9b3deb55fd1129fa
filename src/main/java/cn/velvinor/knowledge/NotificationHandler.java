/*
 * Applies offline-download messages to the notification and the component's lifecycle. A what 0
 * message carries a percentage in arg1 and redraws the progress notification unless the download
 * is paused. A what 1 message shows an error with obj's text, or null, and calls stopSelf. A what
 * 3 message calls downloadInit.
 */
package cn.velvinor.knowledge;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.ui.ToastUtil;

class NotificationHandler extends Handler {

    final KnowledgeOfflineDownload download;

    NotificationHandler(KnowledgeOfflineDownload owner) {
        this.download = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (!download.paused) {
                    // A fresh RemoteViews is built for each progress message, so every update sets
                    // the bar and all texts again.
                    download.notification.contentView = new RemoteViews(download.getApplication().getPackageName(),
                            R.layout.offline_download_notification);
                    download.notification.contentView.setProgressBar(R.id.progressBar1, 100, msg.arg1, false);
                    String tipText = "";
                    // From arg1 >= 100 the tip shows the downloaded text. For example, arg1 = 100
                    // gives a full bar, "100%" and the downloaded tip.
                    if (msg.arg1 >= 100) {
                        tipText = download.getText(R.string.str_knowledge_offline_downloaded).toString();
                    } else {
                        tipText = download.getText(R.string.str_knowledge_offline_downloading).toString();
                    }
                    download.notification.contentView.setTextViewText(R.id.helpTips, tipText);
                    download.notification.contentView.setTextViewText(R.id.textView1, download.startTimeText);
                    download.notification.contentView.setTextViewText(R.id.textViewProgress, msg.arg1 + "%");
                    Intent intent = new Intent();
                    PendingIntent contentIntent = PendingIntent.getActivity(download, 0,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE);
                    download.notification.contentIntent = contentIntent;
                    // Posts under the fixed id 369, so each update replaces the same notification
                    // instead of adding another one.
                    download.notificationManager.notify(369, download.notification);
                    // Only exactly 100 calls stopSelf and shows the toast.
                    if (msg.arg1 == 100) {
                        download.stopSelf();
                        ToastUtil.createFromText(tipText, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                if (msg.obj != null) {
                    download.showError(msg.obj.toString());
                } else {
                    download.showError(null);
                }
                download.stopSelf();
                break;
            case 3:
                download.downloadInit();
                break;
        }
    }
}
