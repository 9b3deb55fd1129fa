/*
 * Hides the header switch layout once the page is scrolled past that layout's height while still
 * moving down. It shows the layout again when the offset falls below 20 dp, and between these
 * limits the visibility stays as it was.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.pullview.ViewUtils;
import cn.velvinor.webview.ScrollChangeListener;

class MemberScrollListener implements ScrollChangeListener {
	final MemberWebView owner;
	MemberScrollListener(MemberWebView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onScrollChanged(int scrollX, int scrollY, int oldx, int oldy) {
		int switchHeight= this.owner.switchLayout.getHeight();
		if((this.owner.webView.getScrollY() > switchHeight &&  scrollY > oldy))//上拉
		{
			this.owner.switchLayout.setVisibility(View.GONE);
		}
		// For example, with a 120 px layout and 40 px for 20 dp: scrolling down to 150 hides it, a
		// stop at 80 leaves it hidden, and 39 shows it again.
		if (this.owner.webView.getScrollY() < ViewUtils.dipToPx(this.owner.context, 20.0F))
			this.owner.switchLayout.setVisibility(View.VISIBLE);
	}
}
