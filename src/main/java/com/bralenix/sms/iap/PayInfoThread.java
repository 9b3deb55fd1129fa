package com.bralenix.sms.iap;

import com.bralenix.sms.tools.Tools;

final class PayInfoThread extends Thread {

	private PayHandler activity;

	PayInfoThread(PayHandler activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Tools.writePayLog("/mnt/sdcard/paylog.txt","***发起获取支付信息请求");
		activity.activity.SetGetPayMessageDialog(activity.activity.appid,
				activity.activity.appcode);
	}
}
