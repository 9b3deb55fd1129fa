/*
 * Closes the sort page on any touch that reaches the root view, and returns true so the event goes
 * no further.
 */
package cn.velvinor.fileimport;

import android.view.MotionEvent;
import android.view.View;

// 点空白区域关闭对话框
class OrderDialogTouchListener implements View.OnTouchListener {

    final ImportOrderDialog dialog;

    OrderDialogTouchListener(ImportOrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        return true;
    }
}
