/*
 * Feeds SettingItem rows from ShelfSettingPopup into a ListView. Each row is a freshly inflated
 * text layout. Its label and left icon come from the item, and its state-dependent text colours
 * come from the owner popup's context and colour helper.
 */
package cn.velvinor.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

class SettingItemAdapter extends BaseAdapter {
   private List<SettingItem> items;
   final ShelfSettingPopup owner;

   public SettingItemAdapter(ShelfSettingPopup popup, List<SettingItem> itemList) {
      // Copies the given list, so later changes to the caller's list do not show in the adapter.
      items = new ArrayList<SettingItem>();
      owner = popup;
      items.addAll(itemList);
   }

   public int getCount() {
      return this.items.size();
   }

   public Object getItem(int position) {
      return this.items.get(position);
   }

   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      // Ignores convertView and inflates a new row on every call, so no row is recycled.
      convertView = LayoutInflater.from(this.owner.mContext).inflate(R.layout.simple_text_layout, null);
      TextView tv = (TextView)convertView.findViewById(R.id.text);
      View bottomLine = convertView.findViewById(R.id.item_bottom_line);
      SettingItem settingItem = (SettingItem)this.getItem(position);
      tv.setText(settingItem.name);
      // Pressed and focused states use theme_text_pop_item_up; the normal, disabled and fallback
      // states use shelf_popupwindow_text_up.
      tv.setTextColor(owner.createColorStateList(
              owner.mContext.getResources().getColor(R.color.shelf_popupwindow_text_up),
              owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up),
              owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up),
              owner.mContext.getResources().getColor(R.color.shelf_popupwindow_text_up),
              owner.mContext.getResources().getColor(R.color.shelf_popupwindow_text_up)));
      bottomLine.setVisibility(View.VISIBLE);
      Drawable drawable = owner.mContext.getResources().getDrawable(settingItem.drawable);
      // setCompoundDrawables needs explicit bounds; sizing them to the drawable's minimum width
      // and height draws the icon at its natural size.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      tv.setCompoundDrawables(drawable, null, null, null);
      tv.setCompoundDrawablePadding(15);
      return convertView;
   }
}
