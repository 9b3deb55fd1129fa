package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final BaseClientWebViewPage page;
	
	BackKeyListener(BaseClientWebViewPage paramBaseWebViewPage2) {
		this.page = paramBaseWebViewPage2;
	}

	@Override
	public boolean onKey(View view, int paramInt, KeyEvent paramKeyEvent) {
		boolean isHandle = false;
		if ((paramInt == 4) && (this.page.iydWebView.canGoBack())) {
			if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP) {
				this.page.iydWebView.goBack();
			}
			isHandle = true;
		}
		return isHandle;
	}
}
