/*
 * Long-press handler that shows one button and hides the other.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.Button;

class ToggleButtonLongClickListener implements View.OnLongClickListener {
	final SortAdapter owner;
	private final Button showButton;
	private final Button hideButton;

	ToggleButtonLongClickListener(SortAdapter sortAdapter,Button button,Button otherButton)
	{
		owner = sortAdapter;
		showButton=button;
		hideButton=otherButton;
	}
	
		@Override
		public boolean onLongClick(View v) {
			showButton.setVisibility(View.VISIBLE);
			hideButton.setVisibility(View.GONE);
			// Returning false leaves the long press unconsumed, so the view's click can still fire
			// when the touch ends.
			return false;
		}
	}
