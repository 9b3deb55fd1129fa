/*
 * On click, returns the book view to the note position held by the panel's reader view and redraws
 * it, then resets the panel's slider, back button, title and progress text to the saved progress.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class ApplyFloatClickListener implements View.OnClickListener {
    final ProgressJumpFragment panel;

    ApplyFloatClickListener(ProgressJumpFragment progressJumpFragment) {
        this.panel = progressJumpFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.panel.bookView != null) {
            this.panel.bookView.jumpToNote(this.panel.readerView);
            this.panel.bookView.postInvalidate();
        }

        float progress = this.panel.savedProgress;
        // The float is multiplied and then truncated toward zero, so a saved progress of 0.375
        // puts the slider at 37.
        this.panel.progressBar.setProgress((int) (progress * 100));
        this.panel.backButton.setEnabled(false);
        this.panel.titleView.setText(this.panel.getBookTitle());
        this.panel.updateProgressText(progress);
    }
}
