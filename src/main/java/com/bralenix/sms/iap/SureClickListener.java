package com.bralenix.sms.iap;

import android.view.View;

final class SureClickListener implements View.OnClickListener {

	private TypaySdkActivity activity;

	SureClickListener(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.bBtnSure) {
			activity.RegisterSmsObserver(false);
			activity.Response(activity.handler, "", 5);
		}
	}

}
