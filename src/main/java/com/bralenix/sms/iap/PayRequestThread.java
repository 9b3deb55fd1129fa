package com.bralenix.sms.iap;

import com.bralenix.sms.tools.Tools;

final class PayRequestThread extends Thread {

	private PayHandler activity;

	PayRequestThread(PayHandler activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Tools.writePayLog("/mnt/sdcard/paylog.txt","***发起获取验证码请求");
		activity.activity.SetPayReqMessageDialog();
	}
}
