/*
 * Touch listener that dismisses the owning fragment when a finger first goes down.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
	
	final BookFriendsMenuFragment owner;
	
	DismissTouchListener(BookFriendsMenuFragment view) {
		this.owner = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.dismiss();
			break;
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}
}
