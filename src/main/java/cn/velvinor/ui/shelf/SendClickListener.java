/*
 * Handles the shelf header click: it clears a persisted flag, then has the hosting activity show
 * ShelfJumpFragment with a bundle naming the page.
 */
package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;

/**
 * Header row "送书": opens the send-book page (jumptag 9) and clears its red dot.
 */
class SendClickListener implements View.OnClickListener {
	final NewShelf shelf;

	SendClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		// Written to sysService before navigating, so the cleared dot persists beyond this screen.
		ReadingJoyApp.sysService.putBoolean("showSendBookShelfRedPoint", false);
		Bundle args = new Bundle();
		// The cast below requires mContext to be an IydBaseActivity.
		args.putInt("jumptag", 9);
		args.putString("sortname", "送书");
		((IydBaseActivity) shelf.mContext).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, args);
	}
}
