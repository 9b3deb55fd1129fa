package com.bralenix.sms.iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralenix.sms.tools.Tools;

final class SmsSentReceiver extends BroadcastReceiver {

	private TypaySdkActivity activity;

	SmsSentReceiver(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Tools.MLogV("GCSDK", "短信发送成功");
			activity.dismissDialog();

			if (activity.mCheckResult != null) {
				activity.resultCode = 0;
				activity.orderSn = new String(activity.mCheckResult.orderSn);
			}
			Tools.writePayLog("/mnt/sdcard/paylog.txt","***短信扣费结果--成功 \r\n");
			activity.Response(activity.handler, "", 16);
			break;
		default:
			Tools.writePayLog("/mnt/sdcard/paylog.txt","***短信扣费结果--失败\r\n");
			Tools.MLogV("GCSDK", "短信发送失败");
			activity.resultCode = 3;
			activity.Response(activity.handler, "", 15);
			break;

		}
	}
}
