/*
 * Feeds the sort page's list from the dialog's orderNames and uses each row's position as its id.
 * getView reuses row views through OrderViewHolder and marks the row whose position equals the
 * stored searchBookOrderType value.
 */
package cn.velvinor.fileimport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class OrderListAdapter extends BaseAdapter {
    final ImportOrderDialog dialog;

    OrderListAdapter(ImportOrderDialog dialog) {
        this.dialog = dialog;
    }

    public int getCount() {
        return dialog.orderNames.size();
    }

    ;

    public Object getItem(int pos) {
        return dialog.orderNames.get(pos);
    }

    ;

    public long getItemId(int pos) {
        return pos;
    }

    ;

    public View getView(final int pos, View v, ViewGroup vg) {
        OrderViewHolder holder = null;
        // Inflation and child lookups happen only for a new row; recycled rows reuse the holder
        // stored as the tag.
        if (v == null) {
            holder = new OrderViewHolder(this);
            v = LayoutInflater.from(dialog.getHostActivity()).inflate(R.layout.import_book_order_item,
                    null);
            holder.iconView = (ImageView) v.findViewById(R.id.orderItemSelect);
            holder.nameView = (TextView) v.findViewById(R.id.orderItemText);

            v.setTag(holder);
        } else {
            holder = (OrderViewHolder) v.getTag();
        }

        final String orderName = (String) getItem(pos);
        holder.nameView.setText(orderName);
        holder.nameView.setTextColor(dialog.getTextColorStates());
        // The stored value is compared with the row position, and 0 is used when nothing is
        // stored, so the first row is marked by default. Every other row hides its mark, which a
        // recycled view might otherwise keep.
        if (pos == ReadingJoyApp.sysService.getInt("searchBookOrderType", 0)) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(dialog.getHostActivity().getResources().getDrawable(
                    R.drawable.shelf_name_u));
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        return v;
    }
}
