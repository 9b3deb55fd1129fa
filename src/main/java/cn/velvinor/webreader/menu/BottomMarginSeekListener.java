/*
 * Drives the bottom-margin slider of ReadingStyleFragment. The label follows every step of the
 * drag, but the margin is applied only once, when the finger lifts.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class BottomMarginSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadingStyleFragment fragment;

    BottomMarginSeekListener(ReadingStyleFragment readingStyleFragment) {
        this.fragment = readingStyleFragment;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fixed "/100" matches the setMax(100) that ReadingStyleFragment puts on every style
        // bar.
        this.fragment.customStyle5Label.setText("下边距  " + progress + "/" + 100);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applying on release runs one reader re-layout per drag, not one per step.
        // applyBottomMargin also updates the footer toggle.
        this.fragment.applyBottomMargin(seekBar.getProgress());
    }
}
