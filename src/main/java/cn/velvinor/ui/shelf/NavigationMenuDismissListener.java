/*
 * Dismiss callback for the sort drop-down. It reaches the header through the click listener and
 * switches the navigation button from its pressed background to the focused one.
 */
package cn.velvinor.ui.shelf;

import android.widget.PopupWindow;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class NavigationMenuDismissListener implements PopupWindow.OnDismissListener {
    final NavigationMenuClickListener owner;

    NavigationMenuDismissListener(NavigationMenuClickListener navigationMenuClickListener) {
        this.owner = navigationMenuClickListener;
    }

    @Override
    public void onDismiss() {
        this.owner.owner.navigationView.setBackgroundResource(R.drawable.bookshelf_navigation_focused);
    }
}
