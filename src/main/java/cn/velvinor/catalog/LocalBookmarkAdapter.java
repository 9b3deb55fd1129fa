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
 * Bookmark rows of the web reader. The list lives in the tab's localBookmarks field, so reloading that field and
 * calling notifyDataSetChanged shows the new list. A tap opens the bookmark, a long press its dialog.
 */
final class LocalBookmarkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	final BookmarkTabView owner;

	LocalBookmarkAdapter(BookmarkTabView owner, ListView listView, List<ReaderConfig> list) {
		this.owner = owner;
		owner.localBookmarks = list;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	ReaderConfig getConfig(int position) {
		return owner.localBookmarks.get(position);
	}

	@Override
	public int getCount() {
		return owner.localBookmarks == null ? 0 : owner.localBookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		return getConfig(position);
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
		ReaderConfig item = getConfig(position);
		((TextView) convertView.findViewById(R.id.bookmark_item_booktitle)).setText(item.getTitle() != null ? item.getTitle() : item.getChapterName());
		((TextView) convertView.findViewById(R.id.bookmark_item_text)).setText(item.getLabel());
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
		ReaderConfig item = getConfig(position);
		if (owner.bookmarkDialog != null) {
			owner.dialogTitleText.setText(item.getTitle() != null ? item.getTitle() : item.getChapterName());
			owner.bookmarkDialog.show();
		}
		return true;
	}
}
