/*
 * Shows parallel arrays of book names and prices as rows of suit_list_item and marks one row
 * selected. The constructor attaches the adapter to the given list, so creating it fills the list.
 * Rows are inflated from the list's context.
 */
package cn.velvinor.recharge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Rows of a book suit: each book name with its price, the row at selected (or none, -1) marked.
 * It sets itself as the list's adapter.
 */
public class SuitListAdapter extends BaseAdapter {
    private final ListView listView;
    private final String[] names;
    private final String[] prices;
    private final int selected;

    public SuitListAdapter(ListView listView, String[] names, String[] prices, int selected) {
        this.listView = listView;
        this.names = names;
        this.prices = prices;
        this.selected = selected;
        listView.setAdapter(this);
    }

    @Override
    public int getCount() {
        // The row count follows names only. A non-null prices array must be at least as long, or
        // getView goes past its end.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the arrays are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Text and selection are reset on every call, so no earlier
        // row's state remains.
        if (convertView == null)
            convertView = LayoutInflater.from(listView.getContext()).inflate(R.layout.suit_list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.suit_book_name)).setText(names[position]);
        ((TextView) convertView.findViewById(R.id.suit_book_price)).setText(prices == null ? "" : prices[position]);
        // With selected set to -1 no row matches, because positions start at 0.
        convertView.setSelected(position == selected);
        return convertView;
    }
}
