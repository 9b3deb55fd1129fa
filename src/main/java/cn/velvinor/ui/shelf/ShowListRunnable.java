/*
 * Posted to the main looper while imported books load; it hides the upload help and shows the
 * upload message.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShowListRunnable implements Runnable {
    final LoadBooksThread outer;

    ShowListRunnable(LoadBooksThread outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.shelf.netUploadHelp.setVisibility(View.GONE);
        outer.shelf.netUploadMsg.setVisibility(View.VISIBLE);
    }
}
