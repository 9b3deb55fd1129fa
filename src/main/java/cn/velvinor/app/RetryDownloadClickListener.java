package cn.velvinor.app;

import android.content.Intent;
import android.view.View;

class RetryDownloadClickListener implements View.OnClickListener {
    final DownloadFailDialog dialog;

    RetryDownloadClickListener(DownloadFailDialog downloadFailDialog) {
        this.dialog = downloadFailDialog;
    }

    @Override
    public void onClick(View v) {
        if (!(this.dialog.bookId == null || this.dialog.bookId.equals(""))) {
            if (this.dialog.aI() instanceof IydBaseActivity) {
                ((IydBaseActivity) this.dialog.aI()).mDownloadHashMap.remove(this.dialog.bookId);
            }
            Intent intent = new Intent();
            intent.setPackage(this.dialog.aI().getPackageName());
            intent.putExtra("status", 13);
            intent.putExtra("bookId", this.dialog.bookId);
            intent.setAction("action.cn.iyd.swsw.book.download");
            ReadingJoyApp.appInstance.sendBroadcast(intent);
        }
        try {
            this.dialog.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
