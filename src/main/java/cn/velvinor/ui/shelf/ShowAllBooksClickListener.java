/*
 * Click handler that closes the shelf menu, switches the shelf tag to '全部' and refreshes the
 * shared BookShelfView. The tag must be set before the refresh.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.user.UserManager;

class ShowAllBooksClickListener implements View.OnClickListener {
    final GridViewShelf shelf;

    ShowAllBooksClickListener(GridViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View v) {
        BookShelfView.instance.closeMenu();
        UserManager.setShelfTag("全部");
        BookShelfView.instance.refreshShelf(true);
    }
}
