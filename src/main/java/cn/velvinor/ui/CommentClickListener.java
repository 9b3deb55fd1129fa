/*
 * Click handler that calls the page's comment() JavaScript function in the read view's WebView. It
 * does nothing while no WebView exists.
 */
package cn.velvinor.ui;

import android.view.View;

class CommentClickListener implements View.OnClickListener {

	final RssReadMenuView owner;

	CommentClickListener(RssReadMenuView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		if (owner.readView.webView != null) {
			owner.readView.webView.loadUrl("javascript:comment()");
		}
	}
}
