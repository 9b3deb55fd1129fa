/*
 * When the timer fires, moves the query deadline into the past and posts message 524546, which
 * QuickRechargeHandler answers by showing the payment result.
 */
package cn.velvinor.recharge;

import java.util.TimerTask;

/**
 * 计时结束，触发显示支付结果
 */
class CountdownTask extends TimerTask {
	final RechargeActivityQuick activity;

	CountdownTask(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void run() {
		activity.queryDeadline = System.currentTimeMillis() - 1;
		activity.mHandler.sendEmptyMessage(524546);
	}
}
