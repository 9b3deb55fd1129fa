/*
 * Handles the system-light button: when isSystemLightEnabled is true it switches to custom
 * brightness through applyWhiteTheme, otherwise to system brightness through applyGreenTheme.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.webreader.menu.BrightnessUtil;

class LightMenuButtonClickListener implements View.OnClickListener {
    final LightMenuFragment fragment;

    LightMenuButtonClickListener(LightMenuFragment menu) {
        super();
        fragment = menu;
    }

    @Override
	public void onClick(View view) {
        if (BrightnessUtil.isSystemLightEnabled()) {
            fragment.applyWhiteTheme();
        } else {
            fragment.applyGreenTheme();
        }
    }
}
