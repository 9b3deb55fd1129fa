package cn.velvinor.catalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.ChapterInfo2;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** The web reader's chapters, with the open chapter marked. */
final class WebChapterAdapter extends BaseAdapter {
	private final List<ChapterInfo2> chapters = new ArrayList<ChapterInfo2>();
	private int selectedPosition;
	final CatalogView owner;

	WebChapterAdapter(CatalogView owner) {
		this.owner = owner;
		if (owner.webReaderActivity != null && owner.webReaderActivity.readerView != null
				&& owner.webReaderActivity.readerView.getChapterList() != null) {
			chapters.addAll(owner.webReaderActivity.readerView.getChapterList());
		}
		for (int i = 0; owner.chapterId != null && i < chapters.size(); i++) {
			if (owner.chapterId.equals(chapters.get(i).chapterId)) {
				selectedPosition = i;
			}
		}
	}

	int getSelectedPosition() {
		return selectedPosition;
	}

	ChapterInfo2 getChapter(int i) {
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
		ChapterInfo2 c = chapters.get(position);
		tv.setText((c.titlePrefix == null ? "" : c.titlePrefix) + (c.label != null ? c.label : c.title));
		tv.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(
				position == selectedPosition ? R.color.theme_text_common_up : R.color.tv_canread));
		return view;
	}
}
