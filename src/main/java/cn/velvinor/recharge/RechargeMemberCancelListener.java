/*
 * Click listener that ends the member screen through returnResult with GO_DONE and result code -1,
 * the value of Activity.RESULT_OK.
 */
package cn.velvinor.recharge;

import android.view.View;

class RechargeMemberCancelListener
        implements View.OnClickListener {
    final RechargeActivityMember activity;

    RechargeMemberCancelListener( RechargeActivityMember activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        this.activity.returnResult( RechargeChildActivity.GO_DONE, -1 );
    }
}
