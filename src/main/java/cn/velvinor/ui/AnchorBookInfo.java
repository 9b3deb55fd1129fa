/*
 * Book host for the recommend web view that reports an empty book id and borrows the popup's
 * anchor view.
 */
package cn.velvinor.ui;

import android.view.View;

class AnchorBookInfo implements BookActionHost {
	final RecommendActionPopup owner;

	AnchorBookInfo(RecommendActionPopup popup) {
		owner = popup;
	}

	@Override
	public String getBookId() {
		return "";
	}

	@Override
	public View getAnchorView() {
		return owner.getAnchorView();
	}
}
