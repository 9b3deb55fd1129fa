/*
 * Click listener bound to one RechargeMemberItem when it is built; each click passes that item to
 * the activity's dispatchPackage.
 */
package cn.velvinor.recharge;

import android.view.View;

class RechargeMemberButtonListener
        implements View.OnClickListener {
    final RechargeActivityMember activity;
    private final RechargeMemberItem item;

    RechargeMemberButtonListener( RechargeActivityMember activity, RechargeMemberItem item ) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick( View v ) {
        this.activity.dispatchPackage( this.item );
    }
}
