package com.bralenix.sms.iap;

import android.os.Handler;
import android.os.Message;

final class UnsubscribeHandler extends Handler {

	private TypaySdkUnsubscribe unsubscribe;

	UnsubscribeHandler(TypaySdkUnsubscribe unsubscribe) {
		this.unsubscribe = unsubscribe;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			case 28:
				// Result 8301 forwards the server description with code 0 and any other result
				// with code 1; an unparsed reply sends a fixed failure text with code 1.
				unsubscribe.jsonPrase.JsonUnsubscribeResult((String) msg.obj);
				if (unsubscribe.jsonPrase.getUnsubscribeResult() != null) {
					if (unsubscribe.jsonPrase.getUnsubscribeResult()
							.getResultcode() == 8301)
						TypaySdkUnsubscribe.sendMessage(unsubscribe.handler, unsubscribe.jsonPrase.getUnsubscribeResult().getResultdesc(), 0);
					else
						TypaySdkUnsubscribe.sendMessage(unsubscribe.handler, unsubscribe.jsonPrase.getUnsubscribeResult().getResultdesc(), 1);
				} else
					TypaySdkUnsubscribe.sendMessage(unsubscribe.handler, "退订失败", 1);
				break;
			case 29:
				TypaySdkUnsubscribe.sendMessage(unsubscribe.handler, (String) msg.obj, 4);
				break;
			case 1003:
				TypaySdkUnsubscribe.sendMessage(unsubscribe.handler, (String) msg.obj, 3);
				break;
			}
		}
		super.handleMessage(msg);
	}

}
