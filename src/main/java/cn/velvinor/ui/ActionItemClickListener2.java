package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tapped grid position straight through as the action index, so grid order must match
 * the action constants.
 */
class ActionItemClickListener2 implements AdapterView.OnItemClickListener{
	final BookActionPopup2 owner;
	  ActionItemClickListener2(BookActionPopup2 bookActionPopup2) {
		owner = bookActionPopup2;
	}

	@Override
	  public void onItemClick(AdapterView<?> parent, View view, int position,
	      long id) {
		owner.onActionSelected(position);
	  }
	}
