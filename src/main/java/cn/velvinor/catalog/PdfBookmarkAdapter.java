package cn.velvinor.catalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.velvinor.webreader.reader.ReaderConfig;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;

/**
 * Bookmark rows of the PDF reader. The list lives in the tab's pdfBookmarks field, so reloading that field and
 * calling notifyDataSetChanged shows the new list. A tap opens the bookmark, a long press its dialog.
 */
final class PdfBookmarkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	final BookmarkTabView owner;

	PdfBookmarkAdapter(BookmarkTabView owner, ListView listView, List<BookNote> list) {
		this.owner = owner;
		owner.pdfBookmarks = list;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	BookNote getNote(int position) {
		return owner.pdfBookmarks.get(position);
	}

	@Override
	public int getCount() {
		return owner.pdfBookmarks == null ? 0 : owner.pdfBookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		return getNote(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
		}
		BookNote item = getNote(position);
		((TextView) convertView.findViewById(R.id.bookmark_item_booktitle)).setText(item.chapterName);
		((TextView) convertView.findViewById(R.id.bookmark_item_text)).setText("P" + (item.position + 1));
		convertView.findViewById(R.id.bookmark_note_item_comment).setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedIndex = position;
		new TocItemClickListener(owner).onClick(view);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedIndex = position;
		BookNote item = getNote(position);
		if (owner.bookmarkDialog != null) {
			owner.dialogTitleText.setText(item.chapterName);
			owner.bookmarkDialog.show();
		}
		return true;
	}
}
