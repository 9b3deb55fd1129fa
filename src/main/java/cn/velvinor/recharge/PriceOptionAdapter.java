/*
 * Builds one radio button per product of the currently selected channel item and serves those
 * buttons as the list's views, acting as a single-choice group by hand. Checking a button unchecks
 * the others, stores its index in the activity's cardItemIndex, and writes the product's title and
 * description into the activity's description text view. selectedOrderIndex and selectedSubIndex
 * are read at construction and again on every count and check. Changing them without building a
 * new adapter can therefore make getCount disagree with the buttons already built.
 */
package cn.velvinor.recharge;

import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class PriceOptionAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	TextView priceView;
	RadioButton[] radioButtons;
	final RechargeActivityQuick activity;

	public PriceOptionAdapter(RechargeActivityQuick activity) {
		this.activity = activity;
		priceView = activity.descriptionTextView;

		PayOption packages = activity.getChannelItem(activity.selectedOrderIndex, activity.selectedSubIndex);
		// With no products, radioButtons stays null, so getView returns null for every position.
		if (packages == null || packages.products == null || packages.products.length <= 0) {
			return;
		}
		radioButtons = new RadioButton[packages.products.length];
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i] = new RadioButton(activity);
			// The id equals the product index; onCheckedChanged uses it both to tell the other
			// buttons apart and as cardItemIndex.
			radioButtons[i].setId(i);
			try {
				radioButtons[i].setText(packages.products[i].price + packages.products[i].unit);
			} catch (Exception e) {
			}
			radioButtons[i].setTextColor(0xFF292828);

			radioButtons[i].setButtonDrawable(R.drawable.radio_button_selector);
			radioButtons[i].setOnCheckedChangeListener(this);
		}

		if (radioButtons.length > 0) {
			// The listener is already attached, so setChecked(true) fires onCheckedChanged, which
			// sets cardItemIndex again and fills in the description.
			activity.cardItemIndex = 0;
			radioButtons[0].setChecked(true);
		}
	}
	
	@Override
	public int getCount() {
		int count = 0;

		PayOption packages;
		try {
			packages = activity.getChannelItem(activity.selectedOrderIndex, activity.selectedSubIndex);
			// Any failure, such as a null channel item or product array, leaves the count at 0.
			count = packages.products.length;
		} catch (Exception e) {
		}

		return count;
	}



	@Override
	public Object getItem(int position) {
		return null;	
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
		if (radioButtons != null && position < radioButtons.length) {
			return radioButtons[position];
		}
		return null;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			// Unchecking the other buttons re-enters this method with isChecked false, which does
			// nothing, so the loop does not recurse further.
			for (int i = 0; i < radioButtons.length; i++) {
				if (compoundButton.getId() != radioButtons[i].getId()) {
					radioButtons[i].setChecked(false);
				}
			}
			activity.cardItemIndex = compoundButton.getId();

			if (priceView != null) {
				PayOption packages;
				try {
					packages = activity.getChannelItem(activity.selectedOrderIndex, activity.selectedSubIndex);
					RechargeProduct packageItem = packages.products[activity.cardItemIndex];
					priceView.setText(packageItem.title + " "
							+ packageItem.description);
				} catch (Exception e) {
				}
			}
		}
	}
}
