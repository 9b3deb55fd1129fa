/*
 * Toggles the light panel between modes: if the stored flag says system brightness is on, it
 * switches to custom; otherwise it switches to system.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class SystemLightClickListener implements View.OnClickListener {
    final LightFragment fragment;

    SystemLightClickListener(LightFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (BrightnessUtil.isSystemLightEnabled()) {
            fragment.applyCustomLightStyle();
        } else {
            fragment.applySystemLightStyle();
        }
    }
}
