/*
 * Keeps the card number clear button in step with the field. After each edit the button is visible
 * when the field holds text, and INVISIBLE when it is empty, so it still takes its layout space;
 * the other two TextWatcher hooks do nothing.
 */
package cn.velvinor.recharge;

import android.text.Editable;
import android.view.View;

/**
 * SN input listener
 */
class FirstInputWatcher implements android.text.TextWatcher {
	final RechargeActivityQuick activity;

	FirstInputWatcher(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		if ((activity.cardNumberEdit.getText().toString() != null)
				&& !activity.cardNumberEdit.getText().toString().equals("")) {
			activity.clearCardNumberButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearCardNumberButton.setVisibility(View.INVISIBLE);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
