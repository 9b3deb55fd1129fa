/*
 * Caches the icon, title, two promo texts and two promo frames of one bill-item row, so
 * RechargeBillAdapter can rebind a recycled row without new lookups.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class RechargeBillViewHolder {
	ImageView icon;
	TextView typeText;
	TextView promoText;
	TextView promoText2;
	FrameLayout frameFirst;
	FrameLayout frameSecond;
	final RechargeBillAdapter owner;

	RechargeBillViewHolder(RechargeBillAdapter owner) {
		this.owner = owner;
	}
}
