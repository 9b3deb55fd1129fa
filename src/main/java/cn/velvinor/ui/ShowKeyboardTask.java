/*
 * Runnable that forces the soft keyboard up for the popup's comment field. It does nothing if the
 * popup has no input method manager.
 */
package cn.velvinor.ui;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
    final CommentPopup dialog;

    ShowKeyboardTask(CommentPopup dialog) {
        this.dialog = dialog;
    }

    public void run() {
        if (dialog.inputMethodManager != null)
            dialog.inputMethodManager.showSoftInput(dialog.commentEdit, InputMethodManager.SHOW_FORCED);
    }
}
