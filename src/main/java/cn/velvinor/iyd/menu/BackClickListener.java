/*
 * Handles a tap on the book-name label by closing the menu and opening the recharge web page with
 * the "reader" source.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

class BackClickListener implements View.OnClickListener {
    final ReaderBottomMenuFragment owner;

    BackClickListener(ReaderBottomMenuFragment menuFragment) {
        owner = menuFragment;
    }

    @Override
    public void onClick(View v) {
        owner.closePage();
        RechargeActivityQuick.openWebActivity(owner.getHostActivity(), "reader");
    }
}
