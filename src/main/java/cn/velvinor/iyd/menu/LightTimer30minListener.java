/*
 * Stores light-timer value 2 and passes the same value to the activity's setLockTimeout when the
 * activity exists. It then re-highlights the timer row, where 2 selects the 30min button.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;

class LightTimer30minListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    LightTimer30minListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        FontSizeStore.setLightTimer(2);
        if (menu.readerActivity != null) {
            menu.readerActivity.setLockTimeout(2);
        }
        menu.updateLightTimerButtons();
    }
}
