package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

import cn.velvinor.webreader.menu.BrightnessUtil;

class LightMenuSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final LightMenuFragment fragment;

    LightMenuSeekBarListener(LightMenuFragment menu) {
        super();
        fragment = menu;
    }

    @Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Runs on every change, user or not, since fromUser is ignored. Adding MIN_BRIGHTNESS
        // undoes the offset set in onCreateView, and the panel switches to custom brightness.
        BrightnessUtil.saveLightValue(BrightnessUtil.MIN_BRIGHTNESS + progress);
        fragment.applyWhiteTheme();
    }

    @Override
	public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
	public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
