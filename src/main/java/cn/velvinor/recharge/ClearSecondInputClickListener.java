/*
 * Empties the card password field on click; because setText notifies the field's text watchers,
 * they see the empty text as they would any edit.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * Password generation card input deletion
 */
class ClearSecondInputClickListener implements
		android.view.View.OnClickListener { 
	final RechargeActivityQuick activity;

	ClearSecondInputClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.cardPasswordEdit.setText("");
	}

}
