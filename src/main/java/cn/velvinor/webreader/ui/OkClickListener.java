/*
 * OK handler for the save-note prompt: it sets the host's pendingFlag before exitEdit runs, and
 * saveHtmlPage checks that flag to close the page after saving.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final SaveNotePopup popup;

    OkClickListener(SaveNotePopup saveNotePopup) {
        this.popup = saveNotePopup;
    }

    @Override
    public void onClick(View v) {
        this.popup.host.pendingFlag = true;
        this.popup.host.exitEdit();
        this.popup.popupWindow.dismiss();
    }
}
