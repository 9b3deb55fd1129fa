/*
 * Broadcast receiver tied to one catalogue fragment that forwards a single action to it as a web
 * view reload.
 */
package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the catalogue page on "iyd.swsw.broadcast.refresh".
 */
class CatalogueReceiver extends BroadcastReceiver {
	final CatalogueFragment owner;

	CatalogueReceiver(CatalogueFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the literal means an intent with no action simply does not match.
		if ("iyd.swsw.broadcast.refresh".equals(intent.getAction())) {
			owner.reloadWebView();
		}
	}
}
