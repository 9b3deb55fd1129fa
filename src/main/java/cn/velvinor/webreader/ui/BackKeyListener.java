/*
 * Key listener for the save-note confirmation layout that returns false for every key, so no key
 * event is consumed.
 */
package cn.velvinor.webreader.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final SaveNotePopup popup;

    BackKeyListener(SaveNotePopup saveNotePopup) {
        this.popup = saveNotePopup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
