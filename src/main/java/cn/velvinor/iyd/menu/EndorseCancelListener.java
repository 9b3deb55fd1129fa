/*
 * Only dismisses the dialog it was given, so no note text is read or stored.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.ui.FullWidthDialog;

/** Closes the endorse dialog without saving. */
class EndorseCancelListener implements View.OnClickListener {
    private final FullWidthDialog dialog;

    EndorseCancelListener(TextSelectionMenu owner, FullWidthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
