/*
 * On a click on the shelf header, opens a sort popup as a drop-down under the header's switch
 * view. It gives the popup the header's handler, plus dismiss and tag-selection listeners that
 * take this listener, and then sets the navigation icon to its pressed image. It reads mContext,
 * handler, bookShelfSwitch and navigationIcon directly from the host header.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfSortPopup;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ShelfMenuClickListener
  implements View.OnClickListener
{
  final ShelfSwitchHeaderView host;
  
  ShelfMenuClickListener(ShelfSwitchHeaderView headerView)
  {
    this.host = headerView;
  }
  
  @Override
  public void onClick(View view)
  {
    // A new popup is built on every click, starting from the current BookShelfView.instance.
    ShelfSortPopup popup = new ShelfSortPopup(this.host.mContext, BookShelfView.instance);
    popup.setHandler(this.host.handler);
    
    popup.setOnDismissListener(new PopupDismissListener(this));
    popup.setTagSelectedListener(new ShelfFilterListener(this));
    try
    {
      // The drop-down is shifted right by one fifth of the switch width, so a width of 300 px
      // gives 60 px. If showing the popup throws, the catch skips the pressed icon.
      popup.getPopupWindow().showAsDropDown(this.host.bookShelfSwitch, this.host.bookShelfSwitch.getWidth() / 5, 0);
      this.host.navigationIcon.setBackgroundResource(R.drawable.bookshelf_navigation_pressed);
    }
    catch (Exception e) {}
  }
}
