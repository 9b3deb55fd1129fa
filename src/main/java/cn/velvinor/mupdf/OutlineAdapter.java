/*
 * Feeds a list view one two-line row per outline entry: the title prefixed by two spaces for each
 * level, and the page number shown one higher than stored.
 */
package cn.velvinor.mupdf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of a PDF outline: the title, indented by level, and its page. */
public class OutlineAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final OutlineItem[] items;

	public OutlineAdapter(LayoutInflater inflater, OutlineItem[] items) {
		this.inflater = inflater;
		// A null array becomes an empty one, so getCount returns 0 and the other methods need no
		// null check.
		this.items = items != null ? items : new OutlineItem[0];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list offers one; the stock two-line layout supplies the
		// text1 and text2 views set below.
		View v = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		OutlineItem item = items[position];
		StringBuilder indent = new StringBuilder();
		// Level 2, for example, yields four leading spaces; a level of 0 or below adds none.
		for (int i = 0; i < item.level; i++) {
			indent.append("  ");
		}
		((TextView) v.findViewById(android.R.id.text1)).setText(indent + item.title);
		((TextView) v.findViewById(android.R.id.text2)).setText(String.valueOf(item.page + 1));
		return v;
	}
}
