/*
 * Retry action: reloads the owner's web view, hides its failure layout and clears its loadFailed
 * flag.
 */
package cn.velvinor.maintab.view;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final WebTabView owner;

	RetryClickListener(WebTabView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.webView.reload();
		owner.failedLayout.setVisibility(View.GONE);
		owner.loadFailed = false;
	}

}
