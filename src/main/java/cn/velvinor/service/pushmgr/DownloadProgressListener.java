package cn.velvinor.service.pushmgr;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import cn.velvinor.bookdownload.manager.BookDownloadManager;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;

import java.util.Map;

class DownloadProgressListener implements DownloadListener2 {
    final PushUpdateDownloader owner;

    DownloadProgressListener(PushUpdateDownloader pushUpdateDownloader) {
        this.owner = pushUpdateDownloader;
    }

    @Override
    public void downloadChanged(Map<Long, DownloadInfo> map) {
        for (Map.Entry entry : map.entrySet()) {
            DownloadInfo downloadInfo = (DownloadInfo) entry.getValue();
            switch (downloadInfo.status) {
                case DownloadManager.STATUS_RUNNING:
                    int progress = downloadInfo.progress;
                    Log.e("........", "" + progress);
                    Notification notification = new Notification();
                    NotificationManager notificationManager = (NotificationManager) this.owner.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notification.contentView != null) {
                        notification.contentView.setTextViewText(R.id.allchaper_percent, progress + "%");
                        notification.contentView.setProgressBar(R.id.allchaper_progress, 100, progress, false);
                        notificationManager.notify(10086, notification);
                    } else {
                        notification.when = System.currentTimeMillis();
                        notification.icon = R.drawable.app_icon;
                        notification.contentView = new RemoteViews(this.owner.context.getPackageName(), R.layout.push_download_progress_remote_view);
                        if (this.owner.title != null && !this.owner.title.equals("")) {
                            notification.contentView.setTextViewText(R.id.allchaper_text, "《" + this.owner.title + "》");
                        }
                        notification.contentView.setTextViewText(R.id.allchaper_status, "正在下载");
                        notification.contentView.setTextViewText(R.id.allchaper_percent, progress + "%");
                        notification.contentView.setProgressBar(R.id.allchaper_progress, 100, progress, false);
                        notificationManager.notify(10086, notification);
                    }
                    if (progress == 100) {
                        notificationManager.cancel(10086);
                    }
                    break;
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_FAILED:
                    BookDownloadManager.downloadIds.remove(Long.valueOf(downloadInfo.id));
                    ToastUtil.createFromText("测试下载失败", 3000).show();
                    this.owner.setDownloading(false);
                    if (this.owner.resultListener != null) {
                        this.owner.resultListener.result(0);
                    }
                    this.owner.mDownloadManager.acknowledge(downloadInfo.id);
                    this.owner.mDownloadManager.remove(downloadInfo.id);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    BookDownloadManager.downloadIds.remove(Long.valueOf(downloadInfo.id));
                    this.owner.mDownloadManager.acknowledge(downloadInfo.id);
                    if (this.owner.action.equals("downloadAndExecute")) {
                        this.owner.installApk();
                    } else if (this.owner.action.equals("download")) {
                        this.owner.showInstallNotification();
                    }
                    this.owner.setDownloading(false);
                    if (this.owner.resultListener != null) {
                        this.owner.resultListener.result(1);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
