/*
 * Hides the soft keyboard when the sort popup is dismissed, using the popup content's window
 * token.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.ui.DismissListener;

class SoftInputHider implements DismissListener

{
	final ShelfSortPopup popup;
	
	SoftInputHider(ShelfSortPopup shelfSortPopup)
	{
		this.popup = shelfSortPopup;
	}
	
	@Override
	public void onDismiss() 
	{
		InputMethodManager im = (InputMethodManager)popup.mContext.getSystemService(
				Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with a forced request on screen.
        im.hideSoftInputFromWindow(popup.popupWindow.getContentView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);		
	}

}
