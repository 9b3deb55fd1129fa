/*
 * Click listener that toggles the activity's pay item list open or shut and swaps the arrow
 * drawable on the telephone pay label to match.
 */
package cn.velvinor.recharge;

import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class RechargeMemberExpandListener
        implements View.OnClickListener {
    final RechargeActivityMember activity;

    RechargeMemberExpandListener( RechargeActivityMember activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        // Only VISIBLE counts as open; GONE or INVISIBLE both take the expand branch with the up
        // arrow.
        if ( this.activity.payItemsLayout.getVisibility() == View.VISIBLE ) {
            this.activity.payItemsLayout.setVisibility( View.GONE );
            // The arrow goes in the right-hand drawable slot at its intrinsic size.
            this.activity.telephonePayTextView.setCompoundDrawablesWithIntrinsicBounds( null, null, this.activity.getResources().getDrawable( R.drawable.download_list_no_expand_down ), null );
        } else {
            this.activity.payItemsLayout.setVisibility( View.VISIBLE );
            this.activity.telephonePayTextView.setCompoundDrawablesWithIntrinsicBounds( null, null, this.activity.getResources().getDrawable( R.drawable.download_list_expand_up ), null );
        }
    }
}
