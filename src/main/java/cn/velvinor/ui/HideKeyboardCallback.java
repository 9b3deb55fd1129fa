/*
 * Dismiss callback of the action popup that hides the soft keyboard opened by the rename field,
 * using the popup content's window token; HIDE_NOT_ALWAYS leaves a forced keyboard up.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardCallback implements DismissListener {
    final BookActionPopup popup;

    HideKeyboardCallback(BookActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        InputMethodManager inputManager = (InputMethodManager) popup.mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(popup.popupWindow.getContentView()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
