/*
 * Detects the soft keyboard on each global layout by comparing the root view's height with the
 * watched view's height. A difference above a third of initialHeight hides the menu bar and sets
 * the host's busyFlag. A smaller difference while busyFlag is set posts RestoreLayoutTask after
 * 200 ms. busyFlag, shared with RestoreLayoutTask, keeps each show from being handled twice.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NoteDetailFragment host;
    private final int initialHeight;
    private final View rootView;
    private int rootviewHeightDelta;

    SoftKeyboardListener(NoteDetailFragment noteDetailFragment, View view, int initialHeight) {
        this.host = noteDetailFragment;
        this.rootView = view;
        this.initialHeight = initialHeight;
        this.rootviewHeightDelta = 0;
    }

    @Override
    public void onGlobalLayout() {
        int heightDelta = this.rootView.getRootView().getHeight() - this.rootView.getHeight();
        // Only changes of the difference are handled, so repeated layout passes with the same
        // delta do nothing; with initialHeight 1800 the threshold is 600, so 800 counts as shown
        // and 150 as hidden.
        if (this.rootviewHeightDelta != heightDelta) {
            this.rootviewHeightDelta = heightDelta;
            // A large height difference means the soft keyboard is showing
            if (heightDelta > this.initialHeight / 3) {
                this.host.showLog("height diff----》" + heightDelta);
                if (!this.host.busyFlag) {
                    this.host.showLog("软键盘显示");
                    this.host.menubarLayout.setVisibility(View.GONE);
                    this.host.busyFlag = true;
                    return;
                }
                return;
            }
            this.host.showLog("height diff----》" + heightDelta);
            if (this.host.busyFlag) {
                this.host.showLog("软键盘隐藏");
                // busyFlag stays true until the delayed task runs on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(new RestoreLayoutTask(this), 200);
            }
        }
    }
}
