/*
 * Click handler that calls RechargeActivityQuick.openWebActivity with its downloadDialog and the
 * string "order_recharge".
 */
package cn.velvinor.bookcity;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

class RechargeClickListener implements View.OnClickListener {

    final downloadDialog dialog;

    RechargeClickListener(downloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        RechargeActivityQuick.openWebActivity(dialog, "order_recharge");
    }
}
