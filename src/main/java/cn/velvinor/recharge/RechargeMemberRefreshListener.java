/*
 * Pull-to-refresh callback that re-requests the recharge list for the activity's pcode; with a
 * null or empty pcode it makes no request.
 */
package cn.velvinor.recharge;

import android.text.TextUtils;

import cn.velvinor.tabview.view.PullRefreshListener;

class RechargeMemberRefreshListener
        implements PullRefreshListener {
    final RechargeActivityMember activity;

    RechargeMemberRefreshListener( RechargeActivityMember activity ) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if ( !TextUtils.isEmpty( this.activity.pcode ) )
            this.activity.requestRechargeList( this.activity.pcode );
    }
}
