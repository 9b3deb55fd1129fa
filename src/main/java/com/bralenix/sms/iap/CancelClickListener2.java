package com.bralenix.sms.iap;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener {
	private TypaySdkActivity activity;

	CancelClickListener2(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.Response(activity.handler, "", 18);
	}
}
