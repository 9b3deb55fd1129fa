/*
 * Passes a negative-button click to the params' callback with the popup's context, then dismisses;
 * with no callback the click does nothing and the popup stays open.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class TwoButtonNegativeListener implements OnClickListener {

	final TwoButtonPopup popup;

	TwoButtonNegativeListener(TwoButtonPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		if(popup.params.callback != null){
			popup.params.callback.onNegativeClick(popup.mContext);
			popup.popupWindow.dismiss();	
		}
								
		}

}
