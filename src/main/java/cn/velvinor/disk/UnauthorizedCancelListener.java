package cn.velvinor.disk;

import android.view.View;

/**
 * Listener attached to the "Cancel" button of {@link UnauthorizedPopup};
 * dismisses the popup.
 */
class UnauthorizedCancelListener implements View.OnClickListener {
    final UnauthorizedPopup popup;

    UnauthorizedCancelListener(UnauthorizedPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Only dismisses; refreshData is not called.
        this.popup.popup.dismiss();
    }
}
