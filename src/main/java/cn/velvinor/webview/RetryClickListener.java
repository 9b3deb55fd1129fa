/*
 * Retry button handler: reloads the web view, hides the failure layout unless webMode is 2, shows
 * the loading views and clears isFirstLoad.
 */
package cn.velvinor.webview;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final BaseClientWebViewPage page;
	
	RetryClickListener(BaseClientWebViewPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		this.page.iydWebView.reload();
		if(this.page.webMode!=2)
			this.page.failedLayout.setVisibility(View.GONE);
		this.page.softwareBgLayout.setVisibility(View.VISIBLE);
		this.page.progressLayout.setVisibility(View.VISIBLE);
		this.page.isFirstLoad = false;
	}
}
