package cn.velvinor.disk;

import android.view.View;

/**
 * Listener attached to the "Cancel" button of {@link DeleteConfirmPopup};
 * dispatches {@code onCancel()} and dismisses the popup.
 */
class DeleteConfirmCancelListener implements View.OnClickListener {
    final DeleteConfirmPopup popup;

    DeleteConfirmCancelListener(DeleteConfirmPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // onCancel runs before dismiss, so the popup is still showing while it executes.
        this.popup.onCancel();
        this.popup.popup.dismiss();
    }
}
