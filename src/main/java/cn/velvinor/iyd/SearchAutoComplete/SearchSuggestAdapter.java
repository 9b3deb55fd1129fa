/*
 * Adapter behind the search dropdown. SuggestFilter fills visibleList from allItems or sourceItems
 * under lock, and getCount, getItem and getView read only visibleList. Each row shows a book name.
 * Rows marked isNew are drawn bold at size 18 with their own background and a touch listener that
 * consumes touches; other rows are plain at size 16.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.cloud.ListSorter;
import cn.velvinor.provider.book2.BookRecord;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;

public class SearchSuggestAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	/**
	 * allItems feeds empty queries and sourceItems feeds keyword queries; workingList is the
	 * filter's copy, and visibleList is the published result, null until the first publish.
	 */
	List<BookRecord> allItems, visibleList, sourceItems, workingList;

	private SuggestFilter filter;

	/**
	 * Guards the list copies that SuggestFilter makes on its background thread.
	 */
	final Object lock = new Object();

	private ListSorter<BookRecord> cache = null;

	public SearchSuggestAdapter(Context ctx) {
		super(ctx, R.layout.searchautocompleteitem);
		inflater = LayoutInflater.from(ctx);
		cache = new ListSorter<BookRecord>();
	}

	public BookRecord getSuggestion(int i) {
		// A null list yields null; an index outside visibleList throws.
		return visibleList == null ? null : visibleList.get(i);
	}

	@Override
	public int getCount() {
		return visibleList == null ? 0 : visibleList.size();
	}

	@Override
	public Filter getFilter() {
		// Created lazily once and reused, so every getFilter call returns the same SuggestFilter.
		if (filter == null) {
			filter = new SuggestFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return getSuggestion(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		SuggestViewHolder holder;

		// Recycles rows: a new view is inflated and its holder stored as the tag, while a reused
		// view returns its holder, so findViewById runs once per row view.
		if (v == null) {
			holder = new SuggestViewHolder(this);

			v = inflater.inflate(R.layout.searchautocompleteitem, null);

			holder.titleView = (TextView) v.findViewById(R.id.txtItem);
			holder.background = (LinearLayout) v.findViewById(R.id.layout_bg);

			v.setTag(holder);
		} else {
			holder = (SuggestViewHolder) v.getTag();
		}

		BookRecord item = getSuggestion(position);

		holder.titleView.setText(item.bookName);
		// set new item bg and textview
		if (getSuggestion(position).isNew) {
			holder.titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			holder.titleView.setTextSize(18);
			holder.background.setBackgroundResource(
					R.drawable.autosearch_listbg_up);
			// A new listener is made on each bind; its flag decides whether touches on the
			// background are consumed.
			holder.background.setOnTouchListener(
					new SuggestTouchListener(this, true));
		} else {
			holder.titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			holder.titleView.setTextSize(16);
			holder.background.setBackgroundResource(
					R.drawable.autosearch_listbg);
			holder.background.setOnTouchListener(
					new SuggestTouchListener(this, false));
		}
		return v;
	}

}
