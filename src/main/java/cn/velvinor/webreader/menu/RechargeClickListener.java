/*
 * Closes the reader menu, then launches the quick recharge screen from the menu's activity,
 * passing "reader" as the source.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

class RechargeClickListener implements View.OnClickListener {
    final ReaderMenuFragment menuFragment;

    RechargeClickListener(ReaderMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    public void onClick(View v) {
        menuFragment.closePage();
        RechargeActivityQuick.launch(menuFragment.activity, "reader");
    }
}
