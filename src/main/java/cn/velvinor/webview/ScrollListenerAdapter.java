package cn.velvinor.webview;

class ScrollListenerAdapter implements ScrollChangeListener {
	final BaseClientWebViewPage page;
	
	ScrollListenerAdapter(BaseClientWebViewPage paramBaseWebViewPage2) {
		this.page = paramBaseWebViewPage2;
	}

	@Override
	public void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		this.page.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
	}
}
