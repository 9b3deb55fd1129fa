package cn.velvinor.disk;

import android.view.View;

/**
 * Listener attached to the "OK" button of {@link DeleteConfirmPopup};
 * dispatches {@code onConfirm()} and dismisses the popup.
 */
class DeleteConfirmOkListener implements View.OnClickListener {
    final DeleteConfirmPopup popup;

    DeleteConfirmOkListener(DeleteConfirmPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // onConfirm runs before dismiss, so the popup is still showing while it executes.
        this.popup.onConfirm();
        this.popup.popup.dismiss();
    }
}
