/*
 * Turns the controller's ChapterItem list into ChapterRowInfo rows and draws each row as one line
 * of text. A row's readState starts unresolved and is set the first time getView shows it, from
 * owner.chapterExists. Readable rows get a ChapterReadClickListener and the others get a
 * ChapterBuyClickListener. refreshData rebuilds every row so each state is checked again, for
 * example after a download finishes.
 */
package cn.velvinor.bookcity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

import cn.velvinor.service.api.ChapterItem;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the controller's chapters. Each chapter becomes a ChapterRowInfo whose read
 * state is resolved lazily on first display.
 */
class ChapterItemAdapter extends BaseAdapter {
	private List<ChapterRowInfo> list = new ArrayList<ChapterRowInfo>();

	final ChapterListController owner;
	private int currentIndex = -1;

	public ChapterItemAdapter(ChapterListController owner) {
		this.owner = owner;
		init();
		// Must follow init; the row at this index is drawn in the highlight color, and refreshData
		// does not recompute it.
		currentIndex = owner.findChapterIndex(owner.chapterId);
	}

	public void setItems(List<ChapterRowInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled views still get their text, color and click listener set below, so nothing
		// carries over from a previous row.
		if (convertView == null) {
			convertView = owner.mInflater.inflate(R.layout.chapterlist_child, null);
		}
		LinearLayout llg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
		TextView text1 = (TextView) convertView.findViewById(R.id.textview);

		ChapterRowInfo aChapter = list.get(position);
		text1.setText(aChapter.name);
		if (-2 == aChapter.readState) {
			// The answer is cached in the row, so each row queries chapterExists at most once
			// until refreshData replaces it.
			aChapter.readState = owner.chapterExists(owner.bookId, aChapter.cmChapterId) ? 0 : -1;
		}
		boolean canRead = (aChapter.readState == 0) ? true : false;
		if (canRead) {
			text1.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.tv_canread));
			llg.setOnClickListener(new ChapterReadClickListener(owner, aChapter));
		} else {
			text1.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.tv_cannot_read_need_pay));
			llg.setOnClickListener(new ChapterBuyClickListener(owner, aChapter));
		}
		// The highlight overrides the read or buy color but keeps that row's click listener.
		if (currentIndex == position) {
			text1.setTextColor(owner.mContext.getResources().getColor(R.color.theme_text_common_up));
		}

		return convertView;
	}

	/**
	 * Appends without clearing; the constructor calls it while the list is empty, and a second
	 * call would duplicate every row.
	 */
	public void init() {
		for (int i = 0; i < owner.chapters.size(); i++) {
			ChapterItem chapterItem = owner.chapters.get(i);
			ChapterRowInfo chapterInfo = new ChapterRowInfo(owner);
			chapterInfo.position = i;
			chapterInfo.kind = 0;
			// 未确定章节是否可读
			chapterInfo.readState = -2;
			chapterInfo.name = chapterItem.name;
			chapterInfo.chapterId = chapterItem.chapterId;
			chapterInfo.bookId = chapterItem.bookId;
			chapterInfo.cmChapterId = chapterItem.cmChapterId;
			chapterInfo.cmBookId = chapterItem.cmBookId;

			list.add(chapterInfo);
		}
	}

	/**
	 * Builds a fresh list with every readState back to unresolved, then swaps it in through
	 * setItems so the view redraws.
	 */
	public void refreshData() {
		List<ChapterRowInfo> new_list = new ArrayList<ChapterRowInfo>();
		for (int i = 0; i < owner.chapters.size(); i++) {
			ChapterItem chapterItem = owner.chapters.get(i);
			ChapterRowInfo chapterInfo = new ChapterRowInfo(owner);
			chapterInfo.position = i;
			chapterInfo.kind = 0;
			// 未确定章节是否可读
			chapterInfo.readState = -2;
			chapterInfo.name = chapterItem.name;
			chapterInfo.chapterId = chapterItem.chapterId;
			chapterInfo.bookId = chapterItem.bookId;
			chapterInfo.cmChapterId = chapterItem.cmChapterId;
			chapterInfo.cmBookId = chapterItem.cmBookId;

			new_list.add(chapterInfo);
		}
		setItems(new_list);
	}
}
