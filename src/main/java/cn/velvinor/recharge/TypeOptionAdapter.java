/*
 * Shows one radio button per sub item of the selected order, labelled with the card type name for
 * that sub item's type, and keeps a single button checked by hand. Checking a button stores its
 * index in the activity's selectedSubIndex and passes that index to selectSubItem. With no sub
 * items, radioButtons stays null and getView returns null.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * 支付类型单选列表
 */
class TypeOptionAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	RadioButton[] radioButtons;
	final RechargeActivityQuick activity;

	public TypeOptionAdapter(RechargeActivityQuick activity) {
		this.activity = activity;
		int numOfItems = activity.getSubItemCount(activity.selectedOrderIndex);
		if (numOfItems <= 0) {
			return;
		}
		radioButtons = new RadioButton[numOfItems];
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i] = new RadioButton(activity);
			// The id equals the sub item index, which onCheckedChanged uses both to tell buttons
			// apart and as selectedSubIndex.
			radioButtons[i].setId(i);
			try {
				radioButtons[i].setText(
						activity.getCardTypeName(activity.getChannelItem(
								activity.selectedOrderIndex, i).type));
			} catch (Exception e) {
			}
			radioButtons[i].setTextColor(0xFF292828);
			radioButtons[i].setButtonDrawable(R.drawable.radio_button_selector);
			radioButtons[i].setOnCheckedChangeListener(this);
		}

		if (radioButtons.length > 0) {
			// The listener is already attached, so setChecked fires onCheckedChanged, which sets
			// selectedSubIndex to 0 and calls selectSubItem(0); the next line then calls
			// selectSubItem(0) a second time.
			radioButtons[0].setChecked(true);
			activity.selectSubItem(0);
		}
	}

	@Override
	public int getCount() {
		// Reads the count from the activity on every call rather than from the buttons built in
		// the constructor.
		return activity.getSubItemCount(activity.selectedOrderIndex);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (radioButtons != null && position < radioButtons.length) {
			return radioButtons[position];
		}
		return null;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			// Unchecking the other buttons re-enters this method with isChecked false, which does
			// nothing.
			for (int i = 0; i < radioButtons.length; i++) {
				if (compoundButton.getId() != radioButtons[i].getId()) {
					radioButtons[i].setChecked(false);
				}
			}
			activity.selectedSubIndex = compoundButton.getId();
			activity.selectSubItem(activity.selectedSubIndex);
		}
	}
}
