/*
 * Click handler that opens the quick recharge web page with the badge's context and recharge
 * source, both read when the click happens.
 */
package cn.velvinor.subscription;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

class BadgeClickListener implements View.OnClickListener {

    final MemberBadge badge;
    
    BadgeClickListener(MemberBadge badge) {
        this.badge = badge;
    }
    
    @Override
    public void onClick(View v) {
        RechargeActivityQuick.openWebActivity(badge.mContext, badge.rechargeSource);
    }

}
