package com.bralenix.sms.iap;

import android.view.View;

final class SendCodeClickListener implements View.OnClickListener {
	private TypaySdkActivity activity;

	SendCodeClickListener(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.Response(activity.handler, "", 5);
	}
}
