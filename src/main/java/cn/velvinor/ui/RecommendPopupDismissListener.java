package cn.velvinor.ui;

import android.widget.PopupWindow;

/**
 * Dismissing this popup triggers no further action.
 */
class RecommendPopupDismissListener implements PopupWindow.OnDismissListener{
	  final RecommendActionPopup owner;
	  RecommendPopupDismissListener(RecommendActionPopup popup) {
		owner = popup;
	}

	@Override
	public void onDismiss() {
	  }
	}
