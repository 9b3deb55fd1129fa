/*
 * Scrolls the ScrollView up one page via pageScroll; ViewUtils.scrollToTop posts it.
 */
package cn.velvinor.bookcity;

import android.view.View;
import android.widget.ScrollView;

class ScrollToTopRunnable implements Runnable {

	private final ScrollView scrollView;

	ScrollToTopRunnable(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.pageScroll(View.FOCUS_UP);
	}
}
