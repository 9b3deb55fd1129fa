package com.bralenix.sms.iap;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

	private TypaySdkActivity activity;

	TimeoutTask(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (3 == activity.mCmdtype || activity.mCmdtype == 0
				|| activity.mCmdtype == 22) {
			activity.cancelTimeTask(true);
			activity.Response(activity.handler, "", 1002);
		} else if (activity.mCmdtype == 27) {
			activity.cancelTimeTask(true);
			activity.Response(activity.handler, "", 26);
		} else {
			if (activity.mCheckResult != null) {
				activity.resultCode = 3;
				activity.orderSn = new String(activity.mCheckResult.orderSn);
			}
			activity.Response(activity.handler, "", 15);
		}
	}
}
