package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

/** Back key on a BaseWebViewPage: page history first, else the page closes. */
class ViewKeyListener implements View.OnKeyListener {
	final BaseWebViewPage page;

	ViewKeyListener(BaseWebViewPage page) {
		this.page = page;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN)
			return false;
		if (page.webView != null && page.webView.canGoBack())
			page.webView.goBack();
		else
			page.onClose();
		return true;
	}
}
