package cn.velvinor.ui.member.note;

import android.content.Intent;

import cn.velvinor.app.IydBaseActivity;

/**
 * Status of the whole-book download started from the catalogue page: progress shows in the download
 * dialog; when it ends (0 done, 1 failed) the dialog closes, and after success the chapter lists are
 * redrawn with their downloaded marks.
 */
class DownloadStateListener implements cn.velvinor.app.DownloadCallback {
    private final CatalogPanel panel;

    DownloadStateListener(CatalogPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDownloadStatus(Intent intent) {
        IydBaseActivity activity = (IydBaseActivity) panel.context;
        int status = intent.getIntExtra("status", -1);
        if (status == 2) {
            activity.showDownloadLoading(intent.getStringExtra("msg"), intent.getIntExtra("progress", 0), "",
                    intent.getLongExtra("complete", 0) / 1024 + "K/" + intent.getLongExtra("totalSize", 0) / 1024 + "K",
                    panel.bookId);
        } else if (status == 0 || status == 1) {
            activity.mDownloadHashMap.remove(panel.bookId);
            activity.dismissLoading();
            if (status == 0) {
                panel.onRefresh();
            } else {
                activity.showDownloadFailFragment(panel.bookId);
            }
        }
    }
}
