/*
 * Undoes a slider jump: it returns to the lastPage recorded by ProgressSliderListener, moves the
 * slider there, and disables the back button again so the next listener records a new start.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class ResetProgressClickListener implements View.OnClickListener {
    final ProgressJumpFragment panel;

    ResetProgressClickListener(ProgressJumpFragment progressJumpFragment) {
        this.panel = progressJumpFragment;
    }

    @Override
    public void onClick(View v) {
        this.panel.setPage((int) this.panel.lastPage);
        this.panel.progressBar.setProgress((int) this.panel.lastPage);
        this.panel.backButton.setEnabled(false);
    }
}
