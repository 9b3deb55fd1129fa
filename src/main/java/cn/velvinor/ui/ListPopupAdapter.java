/*
 * Adapter that copies the given strings once and renders each as a text row, using the owning
 * popup's context for inflation and colour.
 */
package cn.velvinor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a ListPopup: one text per item, a bottom line under every row but the last.
 */
class ListPopupAdapter extends BaseAdapter {

    final ListPopup owner;

    /**
     * A separate list is filled at construction, so later changes to the caller's list do not
     * reach the popup.
     */
    private List<String> items = new ArrayList<String>();

    ListPopupAdapter(ListPopup owner, List<String> list) {
        this.owner = owner;
        items.addAll(list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Only a null convertView is inflated, without a parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.mContext).inflate(R.layout.simple_text_layout, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        View bottomLine = convertView.findViewById(R.id.item_bottom_line);
        // Both branches set the visibility because a recycled row may have been the last one
        // before. With 3 items, rows 0 and 1 show the line and row 2 hides it.
        bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        text.setTextColor(owner.mContext.getResources().getColor(R.color.theme_text_pop));
        text.setText(items.get(position));
        return convertView;
    }
}
