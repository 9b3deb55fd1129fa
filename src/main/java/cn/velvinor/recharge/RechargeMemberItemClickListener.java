package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class RechargeMemberItemClickListener
        implements AdapterView.OnItemClickListener {
    final RechargeActivityMember activity;

    RechargeMemberItemClickListener( RechargeActivityMember param ) {
        this.activity = param;
    }

    @Override
    public void onItemClick( AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong ) {
        RechargeMemberItem item = ( RechargeMemberItem ) this.activity.payListView.getItemAtPosition( paramInt );
        this.activity.dispatchPackage( item );
    }
}
