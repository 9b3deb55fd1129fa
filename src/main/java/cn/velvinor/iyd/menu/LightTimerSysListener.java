/*
 * Stores light-timer value 0 and passes the same value to the activity's setLockTimeout when the
 * activity exists. It then re-highlights the timer row, where 0 selects the sys button.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;

class LightTimerSysListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    LightTimerSysListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        FontSizeStore.setLightTimer(0);
        if (menu.readerActivity != null) {
            menu.readerActivity.setLockTimeout(0);
        }
        menu.updateLightTimerButtons();
    }
}
