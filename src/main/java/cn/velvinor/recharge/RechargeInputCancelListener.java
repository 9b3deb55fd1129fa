/*
 * Click listener that closes the input screen through returnResult with GO_BACK and result code
 * -1, the value of Activity.RESULT_OK.
 */
package cn.velvinor.recharge;

import android.view.View;

class RechargeInputCancelListener
        implements View.OnClickListener {
    final RechargeActivityInput activity;

    RechargeInputCancelListener(RechargeActivityInput activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( View view ) {
        this.activity.returnResult( RechargeChildActivity.GO_BACK, -1 );
    }
}
