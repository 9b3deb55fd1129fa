/*
 * Binds each map in a list to a reader-menu cell, reading the keys "ItemText", "ItemTextColor" and
 * "ItemImage". Cells are recycled through a ViewHolder kept as the view's tag. A separate checked
 * array, supplied through setChecked, decides which cells keep their pressed-state background and
 * their own text colour.
 */
package cn.velvinor.webreader.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {
    /**
     * getView indexes this array by position, so it must be set before the first bind and be at
     * least as long as the item list.
     */
    private boolean[] checked;
    private Context context = null;
    private LayoutInflater mInflater = null;
    private List<Map<String, Object>> items = null;

    public MenuAdapter(Context c, List<Map<String, Object>> list) {
        context = c;
        mInflater = LayoutInflater.from(c);
        items = list;
    }

    public void setChecked(boolean[] checked) {
        this.checked = checked;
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
        View v;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            v = mInflater.inflate(R.layout.webreader_menu_bottom, null);
            holder.text = (TextView) v.findViewById(R.id.ItemTextForPopumenuItem);
            holder.icon = (ImageView) v.findViewById(R.id.ItemImageForPopumenuItem);
            holder.body = (LinearLayout) v.findViewById(R.id.reader_popumenu_item_body);
            holder.scale = parent.getContext().getResources().getDisplayMetrics().density;
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        // This is reset on every bind because a recycled view may still carry the transparent
        // background of an unchecked item.
        v.setBackgroundResource(R.drawable.webreader_bottom_item_press);
        ViewGroup.LayoutParams p = holder.body.getLayoutParams();
        // Position 8 is disabled while night mode (1) is on; the click listener also does nothing
        // further for that position in night mode.
        v.setEnabled(!(position == 8 && WebReaderActivity.getDayNightMode() == 1));
        // This converts 80 dp to pixels, rounds, and subtracts two pixels; at density 2.0 it gives
        // 160 + 0.5 − 2 = 158.5, which truncates to 158.
        p.height = (int) (80.0F * holder.scale + 0.5 - 2.0);
        holder.body.setLayoutParams(p);
        holder.text.setText((String) items.get(position).get("ItemText"));
        holder.text.setTextColor((ColorStateList) items.get(position).get("ItemTextColor"));
        // If decoding the icon runs out of memory, the error is swallowed and the cell is still
        // returned.
        try {
            holder.icon.setBackgroundResource((Integer) items.get(position).get("ItemImage"));
        } catch (OutOfMemoryError e) {
        }
        if (!checked[position]) {
            v.setBackgroundResource(R.color.transparent);
            holder.text.setTextColor(-8421505);
        }
        return v;
    }
}
