/*
 * Finishes the owning activity on the first back press that reaches a dialog, with no key repeat.
 * It returns false, so the dialog still gets the key.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final logo activity;

    BackKeyListener(logo activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            activity.finish();
        }
        return false;
    }
}
