/*
 * Runs after confirm's delay: it posts the dialog-dismiss message, opens the main tab for
 * selectedType, then finishes the activity.
 */
package cn.velvinor.ui.userguide;

class DelayedJumpTask implements Runnable {
	final UserLikeChoicesActivity activity;

	DelayedJumpTask(UserLikeChoicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.handler.sendEmptyMessage(222);
		this.activity.jumpToMainTab(this.activity.selectedType);
		this.activity.finish();
	}
}
