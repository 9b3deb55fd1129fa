/*
 * Empty click handler. Attaching it makes the sort panel clickable, so taps inside the panel are
 * consumed there.
 */
package cn.velvinor.fileimport;

import android.view.View;

class OrderDialogClickListener implements View.OnClickListener {

    final ImportOrderDialog dialog;

    OrderDialogClickListener(ImportOrderDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
    }
}
