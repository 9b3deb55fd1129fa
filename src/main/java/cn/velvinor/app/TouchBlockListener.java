/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches.
 */
package cn.velvinor.app;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final DownloadFailDialog dialog;

    TouchBlockListener(DownloadFailDialog downloadFailDialog) {
        this.dialog = downloadFailDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
