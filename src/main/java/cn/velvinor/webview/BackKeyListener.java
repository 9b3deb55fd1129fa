/*
 * Routes the back key into web history while the page's web view can go back, and moves back only
 * when the key is released.
 */
package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final BaseClientWebViewPage page;
	
	BackKeyListener(BaseClientWebViewPage page) {
		this.page = page;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean isHandle = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.page.iydWebView.canGoBack())) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				this.page.iydWebView.goBack();
			}
			// Down and up are both consumed, so neither event reaches other back handling.
			isHandle = true;
		}
		return isHandle;
	}
}
