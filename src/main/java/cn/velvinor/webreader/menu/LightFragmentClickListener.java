/*
 * Click handler for the light panel's container that does nothing, so taps on that area have no
 * effect.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class LightFragmentClickListener implements View.OnClickListener {
    final LightFragment fragment;

    LightFragmentClickListener(LightFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
    }
}
