/*
 * Stores volume-key mode 1 and re-highlights the row, where 1 selects the volume button and 0
 * selects the page button.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;

class VolumeKeyVolListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    VolumeKeyVolListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        FontSizeStore.setVolumeKeyMode(1);
        menu.updateVolumeKeyButtons();
    }
}
