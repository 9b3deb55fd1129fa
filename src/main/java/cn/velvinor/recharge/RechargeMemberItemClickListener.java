package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item-click listener that looks up the tapped row in payListView by position, casts it to
 * RechargeMemberItem and passes it to dispatchPackage.
 */
class RechargeMemberItemClickListener
        implements AdapterView.OnItemClickListener {
    final RechargeActivityMember activity;

    RechargeMemberItemClickListener( RechargeActivityMember activity ) {
        this.activity = activity;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // The cast requires every row item to be a RechargeMemberItem.
        RechargeMemberItem item = ( RechargeMemberItem ) this.activity.payListView.getItemAtPosition( position );
        this.activity.dispatchPackage( item );
    }
}
