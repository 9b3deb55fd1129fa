/*
 * Retry-button handler for the download failure dialog that asks for the book download again and
 * then dismisses the dialog.
 */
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
        // With a null or empty id no broadcast is sent, but the dialog still closes; the request
        // carries status 13 and is limited to this app's package.
        if (!(this.dialog.bookId == null || this.dialog.bookId.equals(""))) {
            Intent intent = new Intent();
            intent.setPackage(this.dialog.getActivity().getPackageName());
            intent.putExtra("status", 13);
            intent.putExtra("bookId", this.dialog.bookId);
            intent.setAction("action.cn.iyd.swsw.book.download");
            ReadingJoyApp.appInstance.sendBroadcast(intent);
        }
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
