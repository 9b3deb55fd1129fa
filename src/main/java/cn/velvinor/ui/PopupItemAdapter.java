/*
 * Adapter for NoteSortPopup's list that copies the given strings and renders each as a text row
 * from simple_text_layout, with a divider under every row but the last. Text colour comes from a
 * ColorStateList, so a row changes colour while pressed or focused.
 */
package cn.velvinor.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

class PopupItemAdapter extends BaseAdapter {

    final NoteSortPopup owner;

    private List<String> items = new ArrayList<String>();

    /**
     * Copies the list, so later changes to the caller's list do not show here; a null list makes
     * addAll throw.
     */
    public PopupItemAdapter(NoteSortPopup owner, List list) {
        this.owner = owner;
        items.addAll(list);
    }

    private ColorStateList createTextColorList(int normalColor, int pressedColor,
            int focusedColor, int enabledColor, int windowFocusedColor) {
        // ColorStateList takes the first state set that matches, so order matters: a pressed row
        // gets pressedColor, an enabled idle row matches state_enabled and gets enabledColor, and
        // the empty last set catches the rest with normalColor.
        int[] colors = new int[] { pressedColor, focusedColor, enabledColor, windowFocusedColor, normalColor };
        int[][] states = new int[5][];
        states[0] = new int[] { android.R.attr.state_pressed };
        states[1] = new int[] { android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_window_focused };
        states[4] = new int[] {};
        return new ColorStateList(states, colors);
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
        LayoutInflater inflater = LayoutInflater.from(owner.mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_text_layout, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        View bottomLine = convertView.findViewById(R.id.item_bottom_line);
        // Reset to visible first because a recycled row may have had its divider hidden as the
        // last item.
        bottomLine.setVisibility(View.VISIBLE);
        if (position == getCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        }
        text.setTextColor(createTextColorList(
                owner.mContext.getResources().getColor(R.color.shelf_popupwindow_text_up),
                owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up),
                owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up),
                owner.mContext.getResources().getColor(R.color.shelf_popupwindow_text_up),
                owner.mContext.getResources().getColor(R.color.shelf_popupwindow_text_up)));
        text.setText(items.get(position));
        return convertView;
    }
}
