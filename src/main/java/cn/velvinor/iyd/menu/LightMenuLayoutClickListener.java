/*
 * Empty click handler; registering it makes the panel's inner layout clickable, so taps there go
 * no further.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class LightMenuLayoutClickListener implements View.OnClickListener {
    final LightMenuFragment fragment;

    LightMenuLayoutClickListener(LightMenuFragment menu) {
        super();
        fragment = menu;
    }

    @Override
	public void onClick(View view) {
    }
}
