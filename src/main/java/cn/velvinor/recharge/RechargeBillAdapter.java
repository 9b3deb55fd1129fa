/*
 * Fills a list view with one row per RechargeMemberItem in a list. The bill-item layout is
 * inflated only when no recycled row is given, and its six child views are kept in a
 * RechargeBillViewHolder stored as the row's tag. Each row shows the item's name and an icon taken
 * from a resource id, else from a bitmap, else no icon. A promo marker appears when the discount
 * is positive. The title's gravity and padding are then chosen from the visibility of the icon and
 * promoText.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;

public class RechargeBillAdapter extends BaseAdapter {
	List<RechargeMemberItem> bills;
	Context context;
	/**
	 * Screen density read from the context. The context must be an Activity, or the constructor
	 * throws ClassCastException.
	 */
	private float scale;

	RechargeBillAdapter(Context context, List<RechargeMemberItem> bills) {
		this.bills = bills;
		this.context = context;
		this.scale = ((Activity) this.context).getResources()
				.getDisplayMetrics().density;
	}

	public int getCount() {
		// A null list gives zero rows.
		return this.bills != null ? this.bills.size() : 0;
	}

	public Object getItem(int position) {
		return this.bills != null ? this.bills.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}
 
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeMemberItem bill = this.bills != null ? (RechargeMemberItem) this.bills
				.get(position) : null;
		if (bill != null) {
			RechargeBillViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.user_recharge_bill_item, null);
				viewHolder = new RechargeBillViewHolder(this);
				viewHolder.icon = ((ImageView) convertView
						.findViewById(R.id.img_type));
				viewHolder.typeText = ((TextView) convertView
						.findViewById(R.id.sctv_type));
				viewHolder.promoText = ((TextView) convertView
						.findViewById(R.id.tv_promo));
				viewHolder.promoText2 = ((TextView) convertView
						.findViewById(R.id.tv_promo2));
				viewHolder.frameFirst = ((FrameLayout) convertView
						.findViewById(R.id.user_bill_FrameLayout01));
				viewHolder.frameSecond = ((FrameLayout) convertView
						.findViewById(R.id.user_bill_FrameLayout02));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RechargeBillViewHolder) convertView
						.getTag();
			}
 
			// A resource id wins over a bitmap. iconBitmap is checked only when iconResId is -1;
			// if it is also null, the icon collapses.
			if (bill.iconResId == -1) {
				if (bill.iconBitmap != null) {
					viewHolder.icon.setVisibility(View.VISIBLE);
					viewHolder.icon.setImageBitmap(bill.iconBitmap);
				} else {
					viewHolder.icon.setVisibility(View.GONE);
				}
			} else {
				viewHolder.icon.setVisibility(View.VISIBLE);
				viewHolder.icon.setImageResource(bill.iconResId);
			}
			
			if (bill != null) {
				viewHolder.typeText.setText(bill.name);
			}
			
			// With no discount, both frames keep their space but are hidden. With a discount,
			// promoText2 shows "discount" in yellow, right-aligned and vertically centred.
			if (bill.discount <= 0) {
				viewHolder.frameFirst.setVisibility(View.INVISIBLE);
				viewHolder.frameSecond.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.frameFirst.setVisibility(View.VISIBLE);
				viewHolder.frameSecond.setVisibility(View.INVISIBLE);
				viewHolder.promoText2.setVisibility(View.VISIBLE);
				viewHolder.promoText2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				viewHolder.promoText2.setTextColor(Color.YELLOW);
				viewHolder.promoText2.setText("优惠");
				viewHolder.promoText2.setTextSize(18.0F);
			}

			// promoText is never changed in this method, so these checks read whatever visibility
			// the layout or an earlier bind left on it.
			if ((viewHolder.icon.getVisibility() == View.GONE)
					&& (viewHolder.promoText.getVisibility() == View.GONE)) {
				// Centring is only ever set, never reset, so a recycled row can keep a centred
				// title from an earlier bind.
				viewHolder.typeText.setGravity(Gravity.CENTER);
			}

			if ((viewHolder.icon.getVisibility() == View.GONE)
					&& (viewHolder.promoText.getVisibility() == View.VISIBLE)) {
				// Converts 15 dp to pixels with rounding: at density 3.0, 15 * 3 + 0.5 = 45.5,
				// which is cast to 45.
				viewHolder.typeText.setPadding(
						(int) (15.0F * scale + 0.5), 0, 0, 0);
			}
		}
		return convertView;
	}
}
