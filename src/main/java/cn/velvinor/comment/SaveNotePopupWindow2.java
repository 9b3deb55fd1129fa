package cn.velvinor.comment;

import android.view.View;
import android.widget.PopupWindow;

    /**
     * PopupWindow that also keeps its owning SaveNotePopup2; it adds no behaviour of its own.
     */
    class SaveNotePopupWindow2 extends PopupWindow {
        final SaveNotePopup2 popup;

        SaveNotePopupWindow2(SaveNotePopup2 popup, View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
            this.popup = popup;
        }
    }
