/*
 * Shows ShelfJumpPopup's tag names as list rows. Each row is labelled with the name plus the
 * matching entry of the owner's bookCounts. Rows are inflated fresh on every call. The row
 * matching the user's current shelf tag is highlighted, and an icon and a bottom divider are shown
 * or hidden by row kind.
 */
package cn.velvinor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

class SortTagAdapter extends BaseAdapter {
   private List<String> tagNames;
   final ShelfJumpPopup owner;

   public SortTagAdapter(ShelfJumpPopup popup, List<String> tagNames) {
      super();
      // Copies the names, but bookCounts is still read from the owner by position, so both lists
      // must have the same length and order.
      this.tagNames = new ArrayList<String>();
      owner = popup;
      this.tagNames.addAll(tagNames);
   }

   public int getCount() {
      return this.tagNames.size();
   }

   public Object getItem(int position) {
      return this.tagNames.get(position);
   }

   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      // convertView is ignored and a new row is inflated each time.
      convertView = LayoutInflater.from(this.owner.mContext).inflate(R.layout.shelf_sort_pop_text_layout, null);
      TextView tvName = (TextView)convertView.findViewById(R.id.text);
      ImageView imgView = (ImageView)convertView.findViewById(R.id.image);
      View bottomLine = convertView.findViewById(R.id.item_bottom_line);
      String name = (String)this.getItem(position);
      // A name "X" with the count entry "(12本)" shows as "X(12本)".
      tvName.setText(name + (String)this.owner.bookCounts.get(position));
      tvName.setTextColor(owner.createColorStateList(
              owner.mContext.getResources().getColor(R.color.shelf_popupwindow_text_up),
              owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up),
              owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up),
              owner.mContext.getResources().getColor(R.color.shelf_popupwindow_text_up),
              owner.mContext.getResources().getColor(R.color.shelf_popupwindow_text_up)));
      // Highlighting compares the current shelf tag with the row name itself at position 0, and
      // with the tagIds value for that name at every other position.
      if(name != null && UserManager.getShelfTag() != null) {
         if(position == 0) {
            if(UserManager.getShelfTag().equals(name)) {
               tvName.setTextColor(this.owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
            }
         } else if(this.owner.mContext.getString(R.string.str_shelf_tag_upload).equals(name)) {
            if(UserManager.getShelfTag().equals(this.owner.tagIds.get(name))) {
               tvName.setTextColor(this.owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
            }
         } else if(position == this.getCount() - 1) {
            if(UserManager.getShelfTag().equals(this.owner.tagIds.get(name))) {
               tvName.setTextColor(this.owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
            }

            bottomLine.setVisibility(View.GONE);
         } else if(UserManager.getShelfTag().equals(this.owner.tagIds.get(name))) {
            tvName.setTextColor(this.owner.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
         }

         // The all-shelves row shows its icon and divider. A row with the new-sort label keeps the
         // layout's defaults. Every other row hides both, overriding any earlier divider setting.
         if(name.equals(this.owner.mContext.getString(R.string.str_shelf_tag_all))) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.bg_sort_all_shelf_image);
            bottomLine.setVisibility(View.VISIBLE);
         } else if(!name.equals(this.owner.mContext.getString(R.string.str_shelf_new_sort))) {
            imgView.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
         }
      }

      return convertView;
   }
}
