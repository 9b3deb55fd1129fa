/*
 * Opens the CustomClientToWeb page from the shelf's context, passing NewShelf.getActivityJson as
 * the jsonInfo extra.
 */
package cn.velvinor.ui.shelf;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webview.CustomClientToWeb;

/**
 * Header row "赠点中心": opens the activity page (NewShelf.getActivityJson) and clears its red dot.
 */
class ActivityClickListener implements View.OnClickListener {
	final NewShelf shelf;

	ActivityClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		// The flag is written before the page opens, so the dot stays cleared once the tap
		// happens.
		ReadingJoyApp.sysService.putBoolean("showActivityShelfRedPoint", false);
		Intent intent = new Intent(shelf.mContext, CustomClientToWeb.class);
		intent.putExtra("jsonInfo", shelf.getActivityJson());
		shelf.mContext.startActivity(intent);
	}
}
