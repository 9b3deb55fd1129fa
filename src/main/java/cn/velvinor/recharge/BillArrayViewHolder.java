/*
 * Holds the four child views of one bill-item row, so BillArrayAdapter can rebind a recycled row
 * without looking them up again.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class BillArrayViewHolder {
	ImageView icon;
	TextView typeText;
	TextView promoText;
	FrameLayout frame;
	final BillArrayAdapter owner;

	BillArrayViewHolder(BillArrayAdapter owner) {
		this.owner = owner;
	}
}
