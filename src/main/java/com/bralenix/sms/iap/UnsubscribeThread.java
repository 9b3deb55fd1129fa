package com.bralenix.sms.iap;

final class UnsubscribeThread extends Thread {
	private TypaySdkUnsubscribe unsubscribe;

	UnsubscribeThread(TypaySdkUnsubscribe unsubscribe) {
		this.unsubscribe = unsubscribe;
	}

	@Override
	public final void run() {
		unsubscribe.sendUnsubscribeRequest();
	}
}
