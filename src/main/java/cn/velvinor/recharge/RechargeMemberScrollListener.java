package cn.velvinor.recharge;

import cn.velvinor.ui.SelectionState;

/**
 * Reports through SelectionState whether the pay list is at its very top: isDeletable is true for
 * an empty list, or when the first row is the first visible one and its top edge is not above
 * zero. isSelectable is always false.
 */
class RechargeMemberScrollListener
        implements SelectionState {
    final RechargeActivityMember activity;

    RechargeMemberScrollListener( RechargeActivityMember activity ) {
        this.activity = activity;
    }

    @Override
    public boolean isDeletable() {
        if ( this.activity.payListView.getCount() == 0 ) {
            return true;
        }

        if ( this.activity.payListView.getFirstVisiblePosition() != 0 ) {
            return false;
        }

    	// A missing first child view counts as not at the top.
    	if(this.activity.payListView.getChildAt(0) == null || this.activity.payListView.getChildAt(0).getTop() < 0){
    		return false;
    	}
        return true;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
