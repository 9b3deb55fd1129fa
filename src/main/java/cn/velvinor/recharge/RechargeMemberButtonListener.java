package cn.velvinor.recharge;

import android.view.View;

class RechargeMemberButtonListener
        implements View.OnClickListener {
    final RechargeActivityMember activity;
    private final RechargeMemberItem item;

    RechargeMemberButtonListener( RechargeActivityMember param, RechargeMemberItem param1 ) {
        this.activity = param;
        this.item = param1;
    }

    @Override
    public void onClick( View paramView ) {
        this.activity.dispatchPackage( this.item );
    }
}
