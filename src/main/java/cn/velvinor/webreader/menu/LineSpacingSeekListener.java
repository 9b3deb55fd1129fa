/*
 * Drives the line-spacing slider of ReadingStyleFragment. The label follows the drag, and the
 * spacing is applied and saved only on release.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class LineSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadingStyleFragment fragment;

    LineSpacingSeekListener(ReadingStyleFragment readingStyleFragment) {
        this.fragment = readingStyleFragment;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fixed "/100" matches the setMax(100) that ReadingStyleFragment puts on every style
        // bar.
        this.fragment.customStyle1Label.setText("行间距  " + progress + "/" + 100);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applying on release means the reader is re-laid out once per drag, not at every
        // intermediate step.
        this.fragment.applyLineSpacing(seekBar.getProgress());
    }
}
