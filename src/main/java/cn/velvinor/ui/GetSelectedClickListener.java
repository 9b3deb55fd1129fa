/*
 * Click handler that runs the page's getSelected() JavaScript function in the owning fragment's
 * embedded WebView.
 */
package cn.velvinor.ui;

import android.view.View;

class GetSelectedClickListener implements View.OnClickListener {
	
	final BookFriendsMenuFragment owner;
	
	GetSelectedClickListener(BookFriendsMenuFragment view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.webview.webView.loadUrl("javascript:getSelected()");
	}
}
