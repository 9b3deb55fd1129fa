/*
 * Drives the top-margin slider of ReadingStyleFragment. The label updates live while dragging, and
 * the margin is applied on release.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class TopMarginSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadingStyleFragment fragment;

    TopMarginSeekListener(ReadingStyleFragment readingStyleFragment) {
        this.fragment = readingStyleFragment;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fixed "/100" matches the setMax(100) that ReadingStyleFragment puts on every style
        // bar.
        this.fragment.customStyle4Label.setText("上边距  " + progress + "/" + 100);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applying on release runs one re-layout per drag. applyTopMargin also updates the header
        // toggle and the stored header flag.
        this.fragment.applyTopMargin(seekBar.getProgress());
    }
}
