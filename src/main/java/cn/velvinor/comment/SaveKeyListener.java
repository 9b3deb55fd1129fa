/*
 * Returns false for every key, so it never consumes an event and all key presses, back included,
 * go on to default handling.
 */
package cn.velvinor.comment;

import android.view.KeyEvent;
import android.view.View;

	/*
	 * 按键事件的监听
	 */
    class SaveKeyListener implements View.OnKeyListener {
        final CommentShareSaveNotePopup popup;

        SaveKeyListener(CommentShareSaveNotePopup popup) {
            this.popup = popup;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    }
