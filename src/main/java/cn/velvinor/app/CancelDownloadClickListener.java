/*
 * Cancel-button handler for the download failure dialog: drops the book's callback from the
 * activity's download map, so later progress broadcasts for it are ignored, then closes the
 * dialog.
 */
package cn.velvinor.app;

import android.view.View;

class CancelDownloadClickListener implements View.OnClickListener {
    final DownloadFailDialog dialog;

    CancelDownloadClickListener(DownloadFailDialog downloadFailDialog) {
        this.dialog = downloadFailDialog;
    }

    @Override
    public void onClick(View v) {
        ((IydBaseActivity) this.dialog.getActivity()).mDownloadHashMap.remove(this.dialog.bookId);
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
