/*
 * Lists the PayOption entries of one RechargeMemberItem, one row each, all sharing the item's
 * icon. The bill-item layout is inflated only when no recycled row is given, and its child views
 * are kept in a SingleBillViewHolder tag for reuse. Each row shows the option title and hides the
 * promo parts when the discount is not positive. The title's gravity or padding then follows from
 * what is still visible.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class SingleBillAdapter extends BaseAdapter {
	RechargeMemberItem bill;
	Context context;
	/**
	 * Screen density read from the context, which must be an Activity; used to convert the 15 dp
	 * padding to pixels.
	 */
	private float scale;

	SingleBillAdapter(Context context, RechargeMemberItem bill) {
		this.bill = bill;
		this.context = context;
		this.scale = ((Activity) this.context).getResources()
				.getDisplayMetrics().density;
	}

	@Override
	public int getCount() {
		// A null bill gives zero rows. If bill is set, its options must not be null, because
		// size() is called on it.
		return this.bill != null ? this.bill.options.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.bill.options != null ? this.bill.options.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Needs a non-null bill, since bill.options is read without checking bill first.
		PayOption option = this.bill.options != null ? (PayOption) this.bill.options
				.get(position) : null;
		if (option != null) {
			SingleBillViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.user_recharge_bill_item, null);
				viewHolder = new SingleBillViewHolder(this);
				viewHolder.icon = ((ImageView) convertView
						.findViewById(R.id.img_type));
				viewHolder.typeText = ((TextView) convertView
						.findViewById(R.id.sctv_type));
				viewHolder.promoText = ((TextView) convertView
						.findViewById(R.id.tv_promo));
				viewHolder.frame = ((FrameLayout) convertView
						.findViewById(R.id.user_bill_FrameLayout01));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SingleBillViewHolder) convertView
						.getTag();
			}

			// -1 means no icon, so the icon is hidden.
			if (this.bill.iconResId == -1) {
				viewHolder.icon.setVisibility(View.GONE);
			} else {
				viewHolder.icon.setVisibility(View.VISIBLE);
				viewHolder.icon.setImageResource(this.bill.iconResId);
			}
			viewHolder.typeText.setText(option.title);
			// Only a non-positive discount changes visibility here. A positive one leaves the
			// frame and promo text as the layout or an earlier bind set them.
			if (option.discount <= 0) {
				viewHolder.frame.setVisibility(View.INVISIBLE);
				viewHolder.promoText.setVisibility(View.GONE);
			}

			// With no icon and no promo, the title is centred.
			if ((viewHolder.icon.getVisibility() == View.GONE)
					&& (viewHolder.promoText.getVisibility() == View.GONE)) {
				viewHolder.typeText.setGravity(Gravity.CENTER);
			}

			if ((viewHolder.icon.getVisibility() == View.GONE)
					&& (viewHolder.promoText.getVisibility() == View.VISIBLE)) {
				// Converts 15 dp to pixels with rounding: density 2.0 gives 30.5, which is cast to
				// 30.
				viewHolder.typeText.setPadding(
						(int) (15.0F * scale + 0.5), 0, 0, 0);
			}
		}
		return convertView;
	}
}
