package com.bralenix.sms.iap;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

	private TypaySdkActivity activity;

	CountdownTask(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.mTimes > 0) {
			activity.mTimes--;
		}
	}
}
