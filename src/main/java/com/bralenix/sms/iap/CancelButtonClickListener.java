package com.bralenix.sms.iap;

import android.view.View;

final class CancelButtonClickListener implements View.OnClickListener {
	private TypaySdkActivity activity;

	CancelButtonClickListener(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.Response(activity.handler, "", 18);
	}
}
