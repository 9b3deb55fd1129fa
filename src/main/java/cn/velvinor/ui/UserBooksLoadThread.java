package cn.velvinor.ui;

import cn.velvinor.bookcity.ShelfManager;

/**
 * Background work of the switch-user screen: reloads the new user's shelf store, then posts
 * ReturnToLogoTask to the UI thread, which restarts the app at logo.
 */
class UserBooksLoadThread extends Thread {
	final SwitchUser owner;

	UserBooksLoadThread(SwitchUser owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			ShelfManager.getInstance(owner).loadUserBooks();
		} catch (Exception e) {
			e.printStackTrace();
		}
		owner.runOnUiThread(new ReturnToLogoTask(this));
	}
}
