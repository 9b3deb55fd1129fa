/*
 * Fills a list view with one row per RechargeProduct in an array. The bill-item layout is inflated
 * only when no recycled row is given, and its child views are kept in a BillArrayViewHolder stored
 * as the row's tag. Each row shows the product title and hides the icon. The promo frame and text
 * are hidden when the product has no discount. The title's gravity and left padding then follow
 * from which child views are still visible.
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

public class BillArrayAdapter extends BaseAdapter {
	RechargeProduct[] bills;
	Context context;
	/**
	 * Screen density read from the context. The context must be an Activity, or the constructor
	 * throws ClassCastException.
	 */
	private float scale;

	BillArrayAdapter(Context context, RechargeProduct[] bills) {
		this.bills = bills;
		this.context = context;
		this.scale = ((Activity) this.context).getResources()
				.getDisplayMetrics().density;
	}

	/**
	 * Sets txt on the view and returns true. If either argument is null, it changes nothing and
	 * returns false.
	 */
	boolean setTextIfPresent(TextView aView, String txt) {
		if ((aView == null) || (txt == null)) return false;
		aView.setText(txt);
		return true;
	}

	public int getCount() {
		return this.bills != null ? this.bills.length : 0;
	}

	public Object getItem(int position) {
		return this.bills != null ? this.bills[position] : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		RechargeProduct bill = this.bills != null ? (RechargeProduct) this.bills[position]
				: null;
		if (bill != null) {
			BillArrayViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.user_recharge_bill_item, null);
				viewHolder = new BillArrayViewHolder(this);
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
				viewHolder = (BillArrayViewHolder) convertView
						.getTag();
			}

			// The icon is hidden on every bind, so both layout checks below depend only on the
			// promo text and the frame.
			viewHolder.icon.setVisibility(View.GONE);
			viewHolder.typeText.setText(bill.title);
			if (android.text.TextUtils.isEmpty(bill.discount)) {
				viewHolder.frame.setVisibility(View.INVISIBLE);
				viewHolder.promoText.setVisibility(View.GONE);
			} else {
				// With a discount, the row shows the promo string; a null promo leaves the old
				// text in place.
				setTextIfPresent(viewHolder.promoText, bill.promo);
			}

			if ((viewHolder.icon.getVisibility() == View.GONE)
					&& (viewHolder.promoText.getVisibility() == View.GONE)) {
				viewHolder.typeText.setGravity(Gravity.CENTER);
				viewHolder.typeText.setPadding(30, 0, 0, 0);
			}

			if ((viewHolder.icon.getVisibility() == View.GONE)
					&& (viewHolder.frame.getVisibility()  == View.VISIBLE)) {
				// Converts 15 dp to pixels with rounding: at density 2.0, 15 * 2 + 0.5 = 30.5,
				// which is cast to 30.
				viewHolder.typeText.setPadding(
						(int) (15.0F * scale + 0.5), 0, 0, 0);
			}
		}
		return convertView;
	}
}
