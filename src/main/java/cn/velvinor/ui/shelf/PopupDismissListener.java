/*
 * When the shelf popup is dismissed, the host's navigation icon gets its focused background again,
 * which it reaches through the menu click listener.
 */
package cn.velvinor.ui.shelf;

import android.widget.PopupWindow;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final ShelfMenuClickListener menuListener;

    PopupDismissListener(ShelfMenuClickListener shelfMenuClickListener) {
        this.menuListener = shelfMenuClickListener;
    }

    public void onDismiss() {
		menuListener.host.navigationIcon.setBackgroundResource(R.drawable.bookshelf_navigation_focused);
    }
}
