/*
 * When the popup's dialog is dismissed, this cancels every request of the submitter and closes the
 * progress dialog. Each step runs only if its field is set.
 */
package cn.velvinor.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CommentPopup dialog;

    DialogDismissListener(CommentPopup dialog) {
        this.dialog = dialog;
    }

    public void onDismiss(DialogInterface dialog) {
        if (this.dialog.submitter != null)
            this.dialog.submitter.cancelAll();
        if (this.dialog.progressDialog != null)
            this.dialog.progressDialog.dismissDialog(this.dialog.progressDialog);
    }
}
