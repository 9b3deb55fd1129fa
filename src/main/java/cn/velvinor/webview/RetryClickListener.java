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
			this.page.failedLayout.setVisibility(8);
		this.page.softwareBgLayout.setVisibility(0);
		this.page.progressLayout.setVisibility(0);
		this.page.isFirstLoad = false;
	}
}
