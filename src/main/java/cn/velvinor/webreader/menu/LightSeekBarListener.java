/*
 * Turns every seek bar change into a stored custom brightness and switches the panel to custom
 * mode. For example, progress 40 stores 45, which becomes window brightness 0.45.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LightFragment fragment;

    LightSeekBarListener(LightFragment fragment) {
        this.fragment = fragment;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BrightnessUtil.saveLightValue(BrightnessUtil.MIN_BRIGHTNESS + progress);
        fragment.applyCustomLightStyle();
    }
}
