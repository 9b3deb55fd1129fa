package cn.velvinor.comment;

import android.view.View;
import android.widget.PopupWindow;

    /**
     * PopupWindow that also keeps its owning CommentShareSaveNotePopup; it adds no behaviour of its own.
     */
    class CommentShareSaveNotePopupWindow extends PopupWindow {
        final CommentShareSaveNotePopup popup;

        CommentShareSaveNotePopupWindow(CommentShareSaveNotePopup popup, View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
            this.popup = popup;
        }
    }
