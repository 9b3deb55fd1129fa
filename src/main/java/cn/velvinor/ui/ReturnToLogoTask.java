/*
 * Defers a call to returnToLogo on the owner of the given UserBooksLoadThread until the task is
 * run.
 */
package cn.velvinor.ui;

class ReturnToLogoTask implements Runnable {
	final UserBooksLoadThread holder;
	ReturnToLogoTask(UserBooksLoadThread holder) {
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.owner.returnToLogo();
	}
}
