package cn.velvinor.catalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Bookmark rows of one reader kind. The list lives in a field of the tab, so reloading that field and
 * calling notifyDataSetChanged shows the new list. A tap opens the bookmark, a long press its dialog.
 */
abstract class BookmarkRowsAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	final BookmarkTabView owner;

	BookmarkRowsAdapter(BookmarkTabView owner, ListView listView) {
		this.owner = owner;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/** The tab's field that holds this kind's bookmarks. */
	abstract List<T> items();

	abstract String title(T item);

	abstract String text(T item);

	@Override
	public int getCount() {
		return items() == null ? 0 : items().size();
	}

	@Override
	public Object getItem(int position) {
		return items().get(position);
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
		T item = items().get(position);
		((TextView) convertView.findViewById(R.id.bookmark_item_booktitle)).setText(title(item));
		((TextView) convertView.findViewById(R.id.bookmark_item_text)).setText(text(item));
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
		if (owner.bookmarkDialog != null) {
			owner.dialogTitleText.setText(title(items().get(position)));
			owner.bookmarkDialog.show();
		}
		return true;
	}
}
