/*
 * Handles messages for RechargeActivity on the thread the handler is bound to. Code 1010 redraws
 * the billing view from the shared static rechargeData, and any exception redraws it with null
 * instead.
 */
package cn.velvinor.recharge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 充值入口界面的消息处理，更新界面
 */
@SuppressLint("HandlerLeak")
class ActivityMessageHandler extends Handler {
	final RechargeActivity activity;

	ActivityMessageHandler(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
				case 1010:{
					activity.updateBillingView(RechargeActivity.rechargeData);
					break;
				}
			}
		} catch (Exception e) {
			activity.updateBillingView(null);
			e.printStackTrace();
		}
	}
}
