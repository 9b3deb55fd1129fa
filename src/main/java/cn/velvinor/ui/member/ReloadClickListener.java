/*
 * Retry handler for the failure layout. It reloads the page, shows the loading background and
 * clears loadFailed, so a clean finish shows the page.
 */
package cn.velvinor.ui.member;

import android.view.View;

/*
 * 重新加载
 */
class ReloadClickListener implements View.OnClickListener {
	final MemberWebView owner;

	ReloadClickListener(MemberWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.webView.reload();
		owner.softwareBg.setVisibility(View.VISIBLE);
		owner.failedLayout.setVisibility(View.GONE);
		owner.loadFailed = false;
	}
}
