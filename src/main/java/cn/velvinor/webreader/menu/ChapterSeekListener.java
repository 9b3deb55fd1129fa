/*
 * Drives the jump slider of the progress panel. During a drag, each position is turned into a
 * target, either a page of the current chapter or another chapter, and the target is shown in
 * jumpText. On release, the pending jump is carried out. The only state shared with
 * JumpProgressFragment is its currentProgress and currentMax fields. They are cleared at touch
 * start, set on each change, and read at touch stop, so a jump depends on that call order.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

import cn.velvinor.webreader.reader.WebChapterInfo;
import cn.velvinor.webreader.reader.ReaderConfig;

import java.util.List;

// The bar covers the chapters before the current one, then the pages of the current chapter, then the later chapters.
class ChapterSeekListener implements SeekBar.OnSeekBarChangeListener {
    final JumpProgressFragment panel;
    /**
     * Reader configuration that a chapter jump rewrites and passes to openPosition. Its page count
     * sizes the middle, current-chapter segment of the bar.
     */
    private final ReaderConfig settings;

    ChapterSeekListener(JumpProgressFragment jumpProgressFragment, ReaderConfig readerConfig) {
        this.panel = jumpProgressFragment;
        this.settings = readerConfig;
    }

    /**
     * Maps a bar position to a jump target and remembers it; -1 in currentProgress or currentMax
     * means no jump of that kind is pending. Example: with the current chapter at order 3 and 10
     * pages, positions 0-1 are chapters 1-2, positions 2-11 are pages 1-10, and 12 is chapter 4.
     */
    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Positions before the current chapter's segment are used directly as zero-based
        // chapter-list indices. For example, position 1 shows chapter 2 and stores currentProgress
        // 1, which is list index 1.
        if (progress < this.panel.chapter.order - 1) {
            this.panel.jumpSeekBar.setSecondaryProgress(this.panel.jumpSeekBar.getProgress());
            this.panel.jumpText.setText("转到:第 " + (progress + 1) + " / " + this.panel.chapter.count + " 章    第1页");
            this.panel.currentProgress = progress;
            this.panel.currentMax = -1;
        } else if (progress < this.panel.chapter.order - 1 || progress >= (this.panel.chapter.order - 1) + this.settings.getPageCount()) {
            this.panel.jumpSeekBar.setSecondaryProgress(this.panel.jumpSeekBar.getProgress());
            this.panel.jumpText.setText("转到:第 " + ((progress + 1) + 1 - this.settings.getPageCount()) + " / " + this.panel.chapter.count + " 章    第1页");
            this.panel.currentProgress = (progress + 1) - this.settings.getPageCount();
            this.panel.currentMax = -1;
        } else {
            // Positions inside the segment give a zero-based page index. With chapter order 3,
            // position 5 gives currentMax 5 - 2 = 3, which the text shows as page 4. A pending
            // chapter jump is cancelled.
            this.panel.jumpSeekBar.setSecondaryProgress(this.panel.chapter.order + this.settings.getPageCount());
            this.panel.jumpText.setText("转到:第  " + this.panel.chapter.order + " / " + this.panel.chapter.count + " 章    第" + ((progress + 1) - (this.panel.chapter.order - 1)) + " / " + this.settings.getPageCount() + " 页");
            this.panel.currentProgress = -1;
            this.panel.currentMax = progress - (this.panel.chapter.order - 1);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both fields are cleared at the start of a drag. If the drag never changes the position,
        // nothing is set, and the release performs no jump.
        this.panel.currentProgress = -1;
        this.panel.currentMax = -1;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The regain button is enabled after every drag, even when no jump follows.
        this.panel.regainButton.setEnabled(true);
        if (this.panel.currentProgress != -1 || this.panel.currentMax != -1) {
            // A page jump stays inside the current chapter and leaves the panel open. A chapter
            // jump reopens the reader and closes the panel.
            if (this.panel.currentMax != -1) {
                this.panel.readerActivity.readerView.gotoPage(this.panel.currentMax);
            } else {
                List<WebChapterInfo> list = this.panel.readerActivity.readerView.getChapterList();
                // currentProgress is a list index, so it must lie within getChapterList(). The new
                // position is the first page of that chapter: percent 0 and page index 0.
                this.settings.setChapterId(list.get(this.panel.currentProgress).chapterId);
                this.settings.setPercent(0.0f);
                this.settings.setPageIndex(0);
                this.panel.readerActivity.readerView.openPosition(this.settings);
                this.panel.closePage();
                try {
                    // This pop goes through the activity's own fragment manager. Any exception
                    // from it is ignored, because the panel is already closed.
                    this.panel.readerActivity.getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                }
            }
        }
    }
}
