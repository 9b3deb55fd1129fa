package cn.velvinor.recharge;

import android.view.View;

class RechargeMemberCancelListener
        implements View.OnClickListener {
    final RechargeActivityMember activity;

    RechargeMemberCancelListener( RechargeActivityMember param ) {
        this.activity = param;
    }

    @Override
    public void onClick( View paramView ) {
        this.activity.returnResult( 4098, -1 );
    }
}
