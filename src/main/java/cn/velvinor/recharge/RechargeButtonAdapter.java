/*
 * Backs a ListView with one button row per label. Every row shares the same optional icon and may
 * show a subtitle taken from a parallel array at the same position. The constructor attaches the
 * adapter to the given ListView itself, so creating it also fills the list. Recycled rows are
 * reused, but their child views are looked up again on each bind.
 */
package cn.velvinor.recharge;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

final class RechargeButtonAdapter extends BaseAdapter {
	final RechargeActivityQuick activity;
	private int iconResId;
	private String[] labels;
	private String[] subtitles;
	private float density;

	RechargeButtonAdapter(RechargeActivityQuick activity, ListView host,
			String[] labels, String[] subtitles, int iconResId) {
		super();
		this.activity = activity;
		this.labels = labels;
		this.subtitles = subtitles;
		this.density = this.activity.getResources().getDisplayMetrics().density;
		this.iconResId = iconResId;
		// All fields are assigned before this line, because the list may query the adapter as soon
		// as it is attached.
		host.setAdapter(this);
	}

	public final String getLabel(int position) {
		return this.labels[position];
	}

	public final int getCount() {
		// The row count comes only from labels. If a subtitles array is given, it must be at least
		// as long, or getView throws ArrayIndexOutOfBoundsException.
		return this.labels.length;
	}

	public Object getItem(int position) {
		return getLabel(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
 
		// The layout is inflated against the parent without being attached, so the parent's layout
		// parameters apply.
		View view = (convertView == null) ? LayoutInflater.from(parent.getContext())
				.inflate(R.layout.user_recharge_button, parent, false)
				: convertView;
		ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
		TextView mainLabel = (TextView) view.findViewById(R.id.tv_str);
		TextView promoLabel = (TextView) view.findViewById(R.id.tv_privileges);
		FrameLayout subtitleFrame = (FrameLayout) view
				.findViewById(R.id.user_button_FrameLayout01);
		// -1 means no icon.
		if (this.iconResId == -1) iconImage.setVisibility(View.GONE);
		else {
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageResource(this.iconResId);
		}

		// A null array, a null entry or an empty string all hide the subtitle and centre the label.
		if ((this.subtitles == null) || (this.subtitles[position] == null)
				|| (this.subtitles[position].equals(""))) {
			subtitleFrame.setVisibility(View.GONE);
			promoLabel.setVisibility(View.GONE);
			mainLabel.setGravity(Gravity.CENTER);
		} else {
			subtitleFrame.setVisibility(View.VISIBLE);
			promoLabel.setVisibility(View.VISIBLE);
			promoLabel.setText(this.subtitles[position]);
			// Shifts the label 15 dp right in pixels: at density 1.5, 15 * 1.5 + 0.5 = 23.0, so 23
			// px.
			mainLabel.setPadding((int) (15.0F * this.density + 0.5), 0, 0, 0);
		}

		mainLabel.setText(this.labels[position]);
		return view;
	}
}
