/*
 * Handles taps on dropdown rows. A row marked isNew re-runs filtering with the current text. Any
 * other row stops the suggestion cycle, puts the book name into the box and opens a web search for
 * it.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.maintab.view.WebTabView;
import cn.velvinor.provider.book2.BookRecord;

class SuggestItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;
	
	final SearchAutoCompleteTextView view;

	public SuggestItemClickListener(SearchAutoCompleteTextView view,Context ctx){
		this.view=view;
		context=ctx;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item, as when visibleList is null, makes the click do nothing.
		BookRecord item = this.view.adapter.getSuggestion(position);
		if (item != null) {
			if (item.isNew) {
				this.view.performFiltering(this.view.getText(), 0);
			} else {
				this.view.stopSuggesting();

				if (!TextUtils.isEmpty(item.bookName)) {
					CharSequence text = item.bookName;
					// The cursor is moved to the end only when the name is Spannable.
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
					this.view.setText(text);
				}
				// Runs even when bookName is empty, in which case the box text is left unchanged.
				WebTabView.openSearch(context, item.bookName);
			}
		}
	}

}
