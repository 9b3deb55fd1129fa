package cn.velvinor.webview;

import android.view.View;

/** The retry button of a BaseWebViewPage: hides the failure panel and loads the page again. */
class RetryButtonListener implements View.OnClickListener {
	final BaseWebViewPage page;

	RetryButtonListener(BaseWebViewPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.failedLayout.setVisibility(View.GONE);
		page.hasError = false;
		page.connect();
	}
}
