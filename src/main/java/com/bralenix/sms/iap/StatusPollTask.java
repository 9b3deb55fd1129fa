package com.bralenix.sms.iap;

import java.util.TimerTask;

final class StatusPollTask extends TimerTask {

	private TypaySdkActivity activity;

	StatusPollTask(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.Response(activity.handler, "", 3);
	}
}
