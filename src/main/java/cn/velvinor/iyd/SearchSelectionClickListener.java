/*
 * Opens the in-reader search fragment with the selected text as its "keywords" argument, or shows
 * the prompt dialog when getCurrentCommentId returns -1.
 */
package cn.velvinor.iyd;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.webreader.ui.SearchFragment;

class SearchSelectionClickListener implements View.OnClickListener{
	
	final ReaderActivity activity;
	
	SearchSelectionClickListener(ReaderActivity act){activity = act;}
	
	@Override
	public void onClick(View v) {
		int commentId = activity.getCurrentCommentId();
		if (commentId == -1){
			activity.showPromptDialog();
		}else{
			// The selected text for this comment id becomes the search keywords, shown under the
			// fragment tag fragment_webreader_search.
			Bundle bundle = new Bundle();
			bundle.putString("keywords",
					activity.bookView.getSelectedText(commentId));
			activity.showIydFragment(
					SearchFragment.class,
					"fragment_webreader_search", true, bundle);

		}
	}

}
