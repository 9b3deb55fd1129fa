/*
 * Opens the shelf jump fragment for a tapped tag row, then always dismisses the popup. Row 0
 * passes jumptag 0 with the all-shelves label; any other row passes jumptag 7 with that row's name
 * from tagNames.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.shelf.ShelfJumpFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SortItemClickListener implements AdapterView.OnItemClickListener {
   final ShelfJumpPopup owner;

   SortItemClickListener(ShelfJumpPopup popup) {
      this.owner = popup;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // mContext must be an IydBaseActivity, or the casts below throw ClassCastException.
      if(position == 0) {
         Bundle bundle = new Bundle();
         bundle.putInt("jumptag", 0);
         bundle.putString("sortname", this.owner.mContext.getResources().getString(R.string.shelf_grid_all));
         ((IydBaseActivity)this.owner.mContext).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, bundle);
      } else {
         Bundle bundle = new Bundle();
         bundle.putInt("jumptag", 7);
         // position indexes tagNames directly because the adapter shows a copy of the same list in
         // the same order.
         bundle.putString("sortname", (String)this.owner.tagNames.get(position));
         ((IydBaseActivity)this.owner.mContext).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, bundle);
      }

      this.owner.popupWindow.dismiss();
   }
}
