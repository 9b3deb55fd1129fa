/*
 * Forwards taps on the action grid to onActionSelected, whose action ids equal grid positions
 * because the adapter lists the items in that order.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
  final BookPressMenu menu;

  MenuItemClickListener(BookPressMenu menu) {
    this.menu = menu;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    menu.onActionSelected(position);
  }
}
