/*
 * Opens the search fragment with the selected note's text under "keywords", which the fragment
 * puts into its box and searches at once. The fragment is shown under the tag
 * fragment_webreader_search.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.view.View;

/** Note toolbar: search the book for the selected note's text. */
class SearchClickListener implements View.OnClickListener {
	private final WebReaderActivity activity;

	SearchClickListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		args.putString("keywords", activity.getSelectedNoteText());
		activity.showIydFragment(SearchFragment.class, "fragment_webreader_search", true, args);
	}
}
