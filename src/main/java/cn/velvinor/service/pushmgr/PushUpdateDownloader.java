package cn.velvinor.service.pushmgr;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.manager.BookDownloadManager;
import cn.velvinor.service.updatemgr.utils.SystemUtil;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;

public class PushUpdateDownloader {
    public static final String DOWNLOAD_DIR = (Environment.getExternalStorageDirectory().getPath() + "/ReadingjoySwSw/Download/");
    private static boolean downloading = false;
    String action = "download";
    Context context;
    DownloadManager mDownloadManager;
    private DownloadHelper downloadUtil;
    DownloadResultListener resultListener;
    String title = "";
    private String url = "";

    public PushUpdateDownloader(Context context) {
        this.context = context;
        downloadInit();
    }

    private void downloadInit() {
        this.mDownloadManager = new DownloadManager(this.context.getContentResolver(), this.context.getPackageName());
        this.downloadUtil = new DownloadHelper(this.mDownloadManager);
        this.mDownloadManager.addListener(this.context, new DownloadProgressListener(this));
    }

    final void showInstallNotification() {
        ToastUtil.createFromText("下载完成，请到通知栏查看", 3000).show();
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this.context, PushNotificationReceiver.class);
        intent.setPackage(this.context.getPackageName());
        intent.putExtra("notifyType", "install");
        intent.putExtra("apppath", DOWNLOAD_DIR + this.url.substring(this.url.lastIndexOf("/") + 1));
        PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationManager.notify(200, new NotificationCompat.Builder(this.context).setAutoCancel(true).setTicker("下载完成").setContentTitle(this.title + '下' + "载成功").setContentText("点击安装").setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_notify)).setSmallIcon(R.drawable.icon_notify_small).setContentIntent(broadcast).setWhen(System.currentTimeMillis()).getNotification());
    }

    final void installApk() {
        SystemUtil.installApk(this.context, new File(DOWNLOAD_DIR + this.url.substring(this.url.lastIndexOf("/") + 1)));
    }

    public void setDownloading(boolean downloading) {
        PushUpdateDownloader.downloading = downloading;
    }

    public void downLib() {
        ToastUtil.createFromText("开始下载，请到通知栏查看", 3000).show();
        long downloadId = this.downloadUtil.setUrl(this.url).setDir(DOWNLOAD_DIR).setNotify(false).start("downloadPushLib", true);
        BookDownloadManager.downloadIds.add(Long.valueOf(downloadId));
        ReadingJoyApp.sysService.putLong("pushDownLoadId", downloadId);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
