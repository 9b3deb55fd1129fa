/*
 * Waits a second off the UI thread, then posts ButtonWidthRunnable to the UI thread unless
 * getHostActivity returns null; an interrupted sleep still goes on to post.
 */
package cn.velvinor.ui;

/**
 * 延时一秒后在界面线程调整标题宽度.
 */
class DelayedLayoutThread extends Thread {
	final CatalogueFragment catalogue;

	DelayedLayoutThread(CatalogueFragment catalogue) {
        this.catalogue = catalogue;
    }

	@Override
	public void run() {
		try {
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (catalogue.getHostActivity() != null) {
			catalogue.getHostActivity().runOnUiThread(new ButtonWidthRunnable(this));
		}
	}
}
