/*
 * On click, hides the keyboard and closes the panel, then returns the book view to the reader
 * view's note position and resets the slider, back button and progress text to the saved progress.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardApplyClickListener implements View.OnClickListener {
    final ProgressJumpFragment panel;

    KeyboardApplyClickListener(ProgressJumpFragment progressJumpFragment) {
        this.panel = progressJumpFragment;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) this.panel.readerActivity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.panel.pageInput.getWindowToken(), 2);
        this.panel.closePage();

        if (this.panel.bookView != null) {
            this.panel.bookView.jumpToNote(this.panel.readerView);
            this.panel.bookView.postInvalidate();
        }

        float progress = this.panel.savedProgress;
        // Truncates toward zero, so 0.375 becomes 37; unlike ApplyFloatClickListener, the title
        // text is left as it is.
        this.panel.progressBar.setProgress((int) (progress * 100));
        this.panel.backButton.setEnabled(false);
        this.panel.updateProgressText(progress);
    }
}
