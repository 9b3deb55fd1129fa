/*
 * Keeps the icon, title, promo text and promo frame of one bill-item row, so SingleBillAdapter can
 * reuse the row without looking them up again.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class SingleBillViewHolder {
	ImageView icon;
	TextView typeText;
	TextView promoText;
	FrameLayout frame;
	final SingleBillAdapter owner;

	SingleBillViewHolder(SingleBillAdapter owner) {
		this.owner = owner;
	}
}
