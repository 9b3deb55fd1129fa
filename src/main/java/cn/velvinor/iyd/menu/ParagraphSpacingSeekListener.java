/*
 * Shows the paragraph-spacing slider's value in its ReaderMenuFragment label while it moves, and
 * saves and applies the value only when the user lets go.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class ParagraphSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderMenuFragment fragment;

    ParagraphSpacingSeekListener(ReaderMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fragment.paragraphSpacingText.setText("段间距  " + progress + "/100");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.applyParagraphSpacing(seekBar.getProgress());
    }
}
