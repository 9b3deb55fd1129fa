/*
 * Filters book suggestions for the adapter. performFiltering builds a fresh list off the UI
 * thread, and publishResults swaps it into visibleList and notifies. Empty or null text returns a
 * copy of allItems; other text is matched against sourceItems.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.widget.Filter;

import cn.velvinor.provider.book2.BookRecord;

import java.util.ArrayList;
import java.util.List;

class SuggestFilter extends Filter {

	final SearchSuggestAdapter adapter;

	SuggestFilter(SearchSuggestAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence text) {
		FilterResults results = new Filter.FilterResults();

		// Copies are taken under adapter.lock, and workingList is copied again before use, so
		// later changes to workingList do not alter the result.
		if (text == null || text.length() == 0) {
			synchronized (adapter.lock) {
				adapter.workingList = new ArrayList<BookRecord>(adapter.allItems);
			}

			List<BookRecord> list;

			synchronized (adapter.lock) {
				list = new ArrayList<BookRecord>(adapter.workingList);
			}

			results.values = list;
			results.count = list.size();
		} else {
			synchronized (adapter.lock) {
				adapter.workingList = new ArrayList<BookRecord>(adapter.sourceItems);
			}

			String keyword = text.toString();

			List<BookRecord> searchList;

			synchronized (adapter.lock) {
				searchList = new ArrayList<BookRecord>(adapter.workingList);
			}

			List<BookRecord> filterList = new ArrayList<BookRecord>();

			int totalSize = searchList.size();

			for (int i = 0; i < totalSize; i++) {
				BookRecord item = searchList.get(i);

				// The book name matches if it contains the keyword anywhere, while chapterId and
				// bookId must start with it; each item is added at most once. Matching is
				// case-sensitive: keyword "ab" matches name "Crab", but not a bookId "xab".
				if (item.bookName != null
						&& item.bookName.indexOf(keyword) != -1) {
					filterList.add(item);
				} else if (item.chapterId != null
						&& item.chapterId.startsWith(keyword)) {
					filterList.add(item);
				}else if (item.bookId!= null
						&& item.bookId.startsWith(keyword)) {
					filterList.add(item);
				}
			}

			results.values = filterList;
			results.count = filterList.size();
		}

		return results;
	}

	@Override
	protected void publishResults(CharSequence text, FilterResults results) {
		if (results != null) {
			adapter.visibleList = (List<BookRecord>) results.values;

			// A zero count calls notifyDataSetInvalidated; any other count calls
			// notifyDataSetChanged.
			if (results.count > 0) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetInvalidated();
			}
		}
	}
}
