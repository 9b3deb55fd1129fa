/*
 * Runs about 200 ms after SoftKeyboardListener sees the keyboard hide: it shows the menu bar again
 * and clears busyFlag so the next keyboard show hides it.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class RestoreLayoutTask implements Runnable {
    final SoftKeyboardListener listener;

    RestoreLayoutTask(SoftKeyboardListener softKeyboardListener) {
        this.listener = softKeyboardListener;
    }

    @Override
    public void run() {
        this.listener.host.menubarLayout.setVisibility(View.VISIBLE);
        this.listener.host.busyFlag = false;
    }
}
