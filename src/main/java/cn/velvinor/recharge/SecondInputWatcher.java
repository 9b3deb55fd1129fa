/*
 * Keeps the password clear button in step with the card password field. After each edit the button
 * is visible when the field has text, and INVISIBLE (still taking layout space) when it is empty;
 * the other two hooks do nothing.
 */
package cn.velvinor.recharge;

import android.text.Editable;
import android.view.View;

/**
 * 卡密码输入监听器
 */
class SecondInputWatcher implements android.text.TextWatcher{
	final RechargeActivityQuick activity;

	SecondInputWatcher(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		if ((activity.cardPasswordEdit.getText().toString() != null) && !activity.cardPasswordEdit.getText().toString().equals("")) {
			activity.clearPasswordButton.setVisibility(View.VISIBLE);
		}else{
			activity.clearPasswordButton.setVisibility(View.INVISIBLE);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
