/*
 * Base list adapter for catalogue chapter rows: holds the chapters, inflates or reuses a row view,
 * fills it with the subclass's title for that chapter and colours the row at selectedPosition
 * apart from the others.
 */
package cn.velvinor.catalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.app.ReadingJoyApp;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** Chapter rows of the catalogue, the selected chapter marked; the readers differ in how they title a chapter. */
abstract class ChapterRowsAdapter<T> extends BaseAdapter {
	List<T> chapters = new ArrayList<T>();
	int selectedPosition;
	final CatalogView owner;

	ChapterRowsAdapter(CatalogView owner) {
		this.owner = owner;
	}

	abstract String title(T chapter);

	/**
	 * Bounds-checked lookup that returns null for an index below 0 or at or past the size, where
	 * getItem would throw instead.
	 */
	T getChapter(int i) {
		return i >= 0 && i < chapters.size() ? chapters.get(i) : null;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int i) {
		return chapters.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row view from the list is reused; only a null view is inflated.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapterlist_child, parent, false);
		}
		TextView tv = (TextView) view.findViewById(R.id.textview);
		tv.setText(title(chapters.get(position)));
		// The colour depends on the position alone, so selectedPosition must index chapters; its
		// default 0 marks the first row.
		tv.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(
				position == selectedPosition ? R.color.theme_text_common_up : R.color.tv_canread));
		return view;
	}
}
