/*
 * Pick callback for the sort drop-down that passes the selected tag, unchanged, through the owning
 * click listener to the header's changeAccount.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.ui.PickListener;

class NavigationMenuSelectCallback implements PickListener {
    final NavigationMenuClickListener owner;

    NavigationMenuSelectCallback(NavigationMenuClickListener navigationMenuClickListener) {
        this.owner = navigationMenuClickListener;
    }

    @Override
    public void onPick(String tag) {
        this.owner.owner.changeAccount(tag);
    }
}
