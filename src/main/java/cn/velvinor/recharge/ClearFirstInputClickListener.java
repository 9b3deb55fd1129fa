/*
 * Empties the card number field when its clear button is clicked; setText notifies any text
 * watchers on that field of the change.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * Serial number input delete
 */
class ClearFirstInputClickListener implements
		android.view.View.OnClickListener { 
	final RechargeActivityQuick activity;

	ClearFirstInputClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.cardNumberEdit.setText("");
	}

}
