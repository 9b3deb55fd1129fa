/*
 * Close-button handler for WaitingDialog: it first calls the given dismiss listener with the
 * dialog, then dismisses the dialog; either one may be null and is then skipped.
 */
package cn.velvinor.ui;

import android.content.DialogInterface;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    private final DialogInterface.OnDismissListener listener;

    private final WaitingDialog dialog;

    DismissClickListener(DialogInterface.OnDismissListener listener, WaitingDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onDismiss(dialog);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        
    }
    
}
