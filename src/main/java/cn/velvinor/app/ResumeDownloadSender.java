/*
 * Download-cancel callback that broadcasts the download action with status 11 and the given book
 * id, sent through the activity without restricting the receiving package.
 */
package cn.velvinor.app;

import android.content.Intent;

class ResumeDownloadSender implements DownloadCancelCallback {
    final IydBaseActivity activity;

    ResumeDownloadSender(IydBaseActivity iydBaseActivity) {
        this.activity = iydBaseActivity;
    }

    @Override
    public void cancelDownload(String bookId) {
        Intent intent = new Intent();
        intent.setAction("action.cn.iyd.swsw.book.download");
        intent.putExtra("status", 11);
        intent.putExtra("bookId", bookId);
        this.activity.sendBroadcast(intent);
    }
}
