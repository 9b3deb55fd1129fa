/*
 * Click handler that calls the page's share() JavaScript function in the read view's WebView. It
 * does nothing while no WebView exists.
 */
package cn.velvinor.ui;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final RssReadMenuView owner;

	ShareClickListener(RssReadMenuView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		if (owner.readView.webView != null) {
			owner.readView.webView.loadUrl("javascript:share()");
		}
	}
}
