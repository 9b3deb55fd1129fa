/*
 * Drives the panel's page slider. While dragging it shows a one-based "page/total" label, and on
 * release it enables the back button, moves to the chosen page and shows that page's chapter
 * title.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class ProgressSliderListener implements SeekBar.OnSeekBarChangeListener {
    final ProgressJumpFragment panel;

    ProgressSliderListener(ProgressJumpFragment progressJumpFragment) {
        this.panel = progressJumpFragment;

        int currentPage = progressJumpFragment.getCurrentPage();
        // The starting page is recorded only while the back button is disabled, so a pending jump
        // keeps its first return point for ResetProgressClickListener.
        if (!progressJumpFragment.backButton.isEnabled()) {
            progressJumpFragment.lastPage = currentPage;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Slider progress is zero-based: progress 0 with 120 pages shows "1/120".
        this.panel.rightText.setText(String.format("%d/%d", this.panel.progressBar.getProgress() + 1, this.panel.pageCount));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.panel.backButton.setEnabled(true);
        this.panel.rightText.setText(String.format("%d/%d", this.panel.progressBar.getProgress() + 1, this.panel.pageCount));
        this.panel.setPage(seekBar.getProgress());
        // setPage runs before this line, so getCurrentPage already returns the new page when the
        // chapter title is looked up.
        this.panel.titleView.setText(this.panel.getChapterTitle(this.panel.getCurrentPage()));
    }
}
