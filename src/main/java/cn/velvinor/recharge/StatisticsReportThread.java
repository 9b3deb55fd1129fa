/*
 * Builds a statistics URL from the common query string plus a counter id chosen by the intent's
 * actionState extra. It then sends a GET through the activity's requester, tagged 5434, 5435 or
 * 5436 so the handler can tell the responses apart.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.api.ApiHelper;

/**
 * 上报支付宝操作统计
 */
class StatisticsReportThread extends Thread {
	final StatisticsReceiver receiver;

	private final Context context;
	private final Intent intent;

	StatisticsReportThread(StatisticsReceiver receiver, Context context, Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}

	public void run() {
		String commonQueryString = ApiHelper.buildQueryString(context, "");
		String url = "http://s.bookapp.example/mobile/reader/statistics";
		// The base URL carries no query yet, so the common string is joined with a question mark
		// and the counter id is then appended after an ampersand.
		if (url.contains("?")) {
			url = url + "&" + commonQueryString;
		} else {
			url = url + "?" + commonQueryString;
		}
		// The actionState values install and confirm each get their own counter and tag. Every
		// other value is counted as a cancel with tag 5436.
		String actionState = intent.getStringExtra("actionState");
		String extraQueryString;
		if (actionState.equals("install")) {
			extraQueryString = "&counter_id=com.readingjoy.billing.alipay.install";
			url = url + extraQueryString;
			receiver.activity.getRequester().get(url, 5434);
		} else if (actionState.equals("confirm")) {
			extraQueryString = "&counter_id=com.readingjoy.billing.alipay.confirm";
			url = url + extraQueryString;
			receiver.activity.getRequester().get(url, 5435);
		} else {
			extraQueryString = "&counter_id=com.readingjoy.billing.alipay.cancel";
			url = url + extraQueryString;
			receiver.activity.getRequester().get(url, 5436);
		}

	}
}
