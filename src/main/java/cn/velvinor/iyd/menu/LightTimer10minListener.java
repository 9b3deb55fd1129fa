/*
 * Stores light-timer value 1 and passes the same value to the activity's setLockTimeout when the
 * activity exists. It then re-highlights the timer row, where 1 selects the 10min button.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;

class LightTimer10minListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    LightTimer10minListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        FontSizeStore.setLightTimer(1);
        if (menu.readerActivity != null) {
            menu.readerActivity.setLockTimeout(1);
        }
        menu.updateLightTimerButtons();
    }
}
