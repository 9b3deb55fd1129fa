/*
 * Cancel handler for the save-note prompt: it dismisses the popup first, then asks the host
 * fragment to close its page.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SaveNotePopup popup;

    CancelClickListener(SaveNotePopup saveNotePopup) {
        this.popup = saveNotePopup;
    }

    @Override
    public void onClick(View v) {
        this.popup.popupWindow.dismiss();
        this.popup.host.closePage();
    }
}
