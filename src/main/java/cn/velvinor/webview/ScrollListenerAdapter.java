/*
 * Forwards each web view scroll change to the page's onScrollChanged with the same four
 * coordinates.
 */
package cn.velvinor.webview;

class ScrollListenerAdapter implements ScrollChangeListener {
	final BaseClientWebViewPage page;
	
	ScrollListenerAdapter(BaseClientWebViewPage page) {
		this.page = page;
	}

	@Override
	public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		this.page.onScrollChanged(left, top, oldLeft, oldTop);
	}
}
