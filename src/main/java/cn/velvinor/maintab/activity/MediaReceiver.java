package cn.velvinor.maintab.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.ui.shelf.ShelfUtil;

/**
 * Storage mounted or removed: books on it appear or vanish, so the shelf and an open file
 * list are refreshed.
 */
class MediaReceiver extends BroadcastReceiver {
	final MainTab owner;

	MediaReceiver(MainTab owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ShelfUtil.notifyShelfChanged(owner, true);
		owner.refresh();
	}
}
