/*
 * Adapter that shows each string in the owning menu's items list as one custom_web_menu_item row.
 * Item ids are simply the positions.
 */
package cn.velvinor.webview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class MenuListAdapter extends BaseAdapter {
    final ListPopupMenu owner;

    MenuListAdapter(ListPopupMenu menu) {
        super();
        owner = menu;
    }

    public int getCount() {
        return owner.items.size();
    }

    public Object getItem(int i) {
        return owner.items.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so rows are not recycled.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(owner.mContext).inflate(R.layout.custom_web_menu_item, null);
        TextView nameText = (TextView) row.findViewById(R.id.menuName);
        // item_up fills the pressed slot and item_down fills the other four slots of
        // createColorStateList, so a row's text changes color only while it is pressed.
        nameText.setTextColor(owner.createColorStateList(owner.mContext, owner.mContext.getResources().getColor(R.color.theme_text_pop_item_down), owner.mContext
                .getResources().getColor(R.color.theme_text_pop_item_up), owner.mContext.getResources().getColor(R.color.theme_text_pop_item_down), owner.mContext.getResources()
                .getColor(R.color.theme_text_pop_item_down), owner.mContext.getResources().getColor(R.color.theme_text_pop_item_down)));
        nameText.setText((String) owner.items.get(position));
        return row;
    }
}
