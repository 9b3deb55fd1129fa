/*
 * Click handler bound to one page index of the current chapter. It jumps the reader straight to
 * that page and moves the jump slider to match.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class PageJumpClickListener implements View.OnClickListener {
    final JumpProgressFragment panel;
    private final int pageIndex;

    PageJumpClickListener(JumpProgressFragment jumpProgressFragment, int pageIndex) {
        this.panel = jumpProgressFragment;
        this.pageIndex = pageIndex;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.panel.readerActivity.readerView.gotoPage(this.pageIndex);
        // The slider position is the page index offset by the chapters before the current one.
        // With order 3, page index 4 maps to position 6.
        this.panel.jumpSeekBar.setProgress(this.pageIndex + (this.panel.chapter.order - 1));
        this.panel.regainButton.setEnabled(false);
    }
}
