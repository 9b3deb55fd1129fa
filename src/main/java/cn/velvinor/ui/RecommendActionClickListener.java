/*
 * Grid item click handler that forwards the clicked position to RecommendActionPopup, where 0
 * selects delete and 1 the second action.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class RecommendActionClickListener implements AdapterView.OnItemClickListener{
	final RecommendActionPopup owner;
	  RecommendActionClickListener(RecommendActionPopup popup) {
		owner = popup;
	}

	@Override
	  public void onItemClick(AdapterView<?> parent, View view, int position,
	      long id) {
		owner.onActionSelected(position);
	  }
	}
