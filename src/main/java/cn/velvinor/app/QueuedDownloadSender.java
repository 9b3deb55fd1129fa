package cn.velvinor.app;

import android.content.Intent;

class QueuedDownloadSender implements DownloadRequestCallback {
    final IydBaseActivity activity;

    QueuedDownloadSender(IydBaseActivity iydBaseActivity) {
        this.activity = iydBaseActivity;
    }

    @Override
    public void requestDownload(String data) {
        Intent intent = new Intent();
        intent.setAction("action.cn.iyd.swsw.book.download");
        intent.putExtra("status", 11);
        intent.putExtra("bookId", data);
        this.activity.sendBroadcast(intent);
    }
}
