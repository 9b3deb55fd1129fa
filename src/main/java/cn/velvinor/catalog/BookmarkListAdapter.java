/*
 * Adapts a list of saved notes, held in the owning NoteTabView's noteList, into rows of a ListView
 * and handles taps on those rows. The constructor writes the list into the owner, so the adapter
 * and the owner share one list, and registers itself as the ListView's click and long-click
 * listener. A tap opens WebReaderActivity at the note's book, chapter and percent, then pops the
 * "fragment_toc" fragment. A long press shows the owner's note dialog, titled with the note, and
 * stores the row in the owner's selectedPosition.
 */
package cn.velvinor.catalog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.reader.ReaderNote;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;

final class BookmarkListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	final NoteTabView owner;

	BookmarkListAdapter(NoteTabView noteTabView, ListView owner, List list) {
		this.owner = noteTabView;
		this.owner.noteList = list;
		// Here owner is the ListView parameter, which shadows the field; this.owner is the
		// NoteTabView.
		owner.setOnItemClickListener(this);
		owner.setOnItemLongClickListener(this);
	}

	public ReaderNote getBookmark(int position) {
		return (ReaderNote) owner.noteList.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show until a list is set.
		return owner.noteList == null ? 0 : owner.noteList.size();
	}

	@Override
	public Object getItem(int position) {
		return getBookmark(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; a new row is inflated only when none is given, and it is not
		// attached to the parent.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.bookmark_item, parent,
					false);
		}

		TextView titleView = (TextView) convertView
				.findViewById(R.id.bookmark_item_booktitle);
		TextView contentView = (TextView) convertView
				.findViewById(R.id.bookmark_item_text);
		TextView commentView = (TextView) convertView
				.findViewById(R.id.bookmark_note_item_comment);
		ReaderConfig item = (ReaderConfig) owner.noteList.get(position);
		titleView.setText(item.getBookTitle());
		contentView.setText(item.getChapterName());

		String comment = item.note;
		// A missing or empty note hides the comment line instead of showing a bare "注：" prefix.
		if ((comment == null) || (comment.equals(""))) {
			commentView.setVisibility(View.GONE);
		} else {
			commentView.setText("注：" + comment);
			commentView.setVisibility(View.VISIBLE);
		}
		// A lone row gets bookcity_list_bg. With 3 rows, position 0 gets bg1_addline, position 1
		// gets bg2_addline and position 2 gets bg3.
		if (position == 0) {
			if (getCount() == 1) {
				convertView.setBackgroundResource(R.drawable.bookcity_list_bg);
			} else {
				convertView
						.setBackgroundResource(R.drawable.bookcity_list_bg1_addline);
			}
		} else if (position == (getCount() - 1)) { // 最后
			convertView.setBackgroundResource(R.drawable.bookcity_list_bg3);
		} else {
			convertView
					.setBackgroundResource(R.drawable.bookcity_list_bg2_addline);
		}
		return convertView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		// Errors while building or starting the intent are swallowed, and the toc fragment is
		// popped either way.
		try {
			intent.putExtra("chapterid",
					((ReaderNote) owner.noteList.get(position)).getChapterId());
			intent.putExtra("percent",
					((ReaderNote) owner.noteList.get(position)).getPercent());
			// work_dir is 0 for every note.
			intent.putExtra("work_dir", 0);
			intent.putExtra("bookid",
					((ReaderNote) owner.noteList.get(position)).getBookId());
			intent.setClass(owner.context, WebReaderActivity.class);
			owner.context.startActivity(intent);
		} catch (Exception e) {
		}
		((IydBaseActivity) owner.context).popFg("fragment_toc");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		owner.noteTitleView.setText(((ReaderNote) owner.noteList.get(position)).getTitle());
		owner.noteDialog.show();
		owner.selectedPosition = position;
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
