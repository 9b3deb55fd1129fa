package cn.velvinor.maintab.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.ui.shelf.ShelfUtil;

/**
 * Replies of SubscriptionManager.start: 0 started, -1 offline, 1 the Subscription in obj. A
 * received subscription redraws the shelf, whose header shows the member state.
 */
class SubscriptionHandler extends Handler {
	final MainTab owner;

	SubscriptionHandler(MainTab owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && msg.obj != null) {
			ShelfUtil.notifyShelfChanged(owner, false);
		}
	}
}
