package cn.velvinor.service.pushmgr;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.file.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import cz.msebera.android.httpclient.Header;

class PushIconDownloadCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ClientPushReceiver receiver;
    private final Context context;
    private final Intent intent;

    PushIconDownloadCallback(ClientPushReceiver clientPushReceiver, Context context, Intent intent) {
        this.receiver = clientPushReceiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String format = new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis()));
        String iconPath = Environment.getExternalStorageDirectory().getPath() + "/ReadingjoySwSw/.cache/pushIcon/" + format + ".jpg";
        if (FileUtils.writeBytes(responseBody, iconPath, false)) {
            this.receiver.picPath = iconPath;
            MediaScannerConnection.scanFile(ReadingJoyApp.appInstance, new String[]{iconPath}, null, null);
        }
        this.receiver.showNotification(this.context, this.intent);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e("我的", "下载失败2");
        this.receiver.showNotification(this.context, this.intent);
    }
}
