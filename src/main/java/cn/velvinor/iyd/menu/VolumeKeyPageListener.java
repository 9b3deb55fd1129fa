/*
 * Stores volume-key mode 0 and re-highlights the row, where 0 selects the page button and 1
 * selects the volume button.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;

class VolumeKeyPageListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    VolumeKeyPageListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        FontSizeStore.setVolumeKeyMode(0);
        menu.updateVolumeKeyButtons();
    }
}
