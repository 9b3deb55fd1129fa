package cn.velvinor.disk;

import android.view.View;

/**
 * Listener attached to the "OK" button of {@link UnauthorizedPopup};
 * dispatches {@code refreshData()} and dismisses the popup.
 */
class UnauthorizedRefreshListener implements View.OnClickListener {
    final UnauthorizedPopup popup;

    UnauthorizedRefreshListener(UnauthorizedPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // refreshData runs before dismiss, while the popup is still showing.
        this.popup.refreshData();
        this.popup.popup.dismiss();
    }
}
