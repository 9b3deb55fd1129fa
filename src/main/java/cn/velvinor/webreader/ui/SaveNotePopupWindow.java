package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose constructor arguments go straight to the platform class; it only adds a
 * reference to its SaveNotePopup.
 */
class SaveNotePopupWindow extends PopupWindow {
    final SaveNotePopup popup;

    SaveNotePopupWindow(SaveNotePopup saveNotePopup, View view, int width, int height, boolean focusable) {
        super(view, width, height, focusable);
        this.popup = saveNotePopup;
    }
}
