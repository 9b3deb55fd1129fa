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
import com.iyd.readeriyd.BookChapter;

/** The local reader's chapters, with the chapter being read marked. */
final class ChapterAdapter extends BaseAdapter {
	List<BookChapter> chapters = new ArrayList<BookChapter>();
	int selectedPosition;
	final CatalogView owner;

	ChapterAdapter(CatalogView owner) {
		this.owner = owner;
		if (owner.bookView != null) {
			setChapters(owner.bookView.getChapters());
		}
	}

	/** Shows these chapters and marks the one holding the read position. */
	void setChapters(List<BookChapter> list) {
		chapters = new ArrayList<BookChapter>(list);
		selectedPosition = 0;
		long pos = owner.bookView != null ? owner.bookView.getBookInfo().readPosition : 0;
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).chapterOffset <= pos) {
				selectedPosition = i;
			}
		}
		notifyDataSetChanged();
	}

	BookChapter getChapter(int i) {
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
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapterlist_child, parent, false);
		}
		TextView tv = (TextView) view.findViewById(R.id.textview);
		tv.setText(chapters.get(position).title);
		tv.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(
				position == selectedPosition ? R.color.theme_text_common_up : R.color.tv_canread));
		return view;
	}
}
