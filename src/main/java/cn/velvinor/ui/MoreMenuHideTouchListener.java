/*
 * Touch listener that hides the owner's more panel and clears moreMenuShown on any touch event. It
 * returns false, so the touch is not consumed.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class MoreMenuHideTouchListener implements View.OnTouchListener {
	final RssReadMenuView owner;
	MoreMenuHideTouchListener(RssReadMenuView view) {
		this.owner = view;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
		owner.moreMenuLayout.setVisibility(View.GONE);
		owner.moreMenuShown = false;		    	
    	return false;
    }
}
