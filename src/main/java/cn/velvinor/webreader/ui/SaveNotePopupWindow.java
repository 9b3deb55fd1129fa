package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A plain PopupWindow that keeps a reference to its owning popup and adds no behavior.
 */
class SaveNotePopupWindow extends PopupWindow {
    final SaveNotePopup popup;

    SaveNotePopupWindow(SaveNotePopup saveNotePopup, View view, int i, int i2, boolean z) {
        super(view, i, i2, z);
        this.popup = saveNotePopup;
    }
}
