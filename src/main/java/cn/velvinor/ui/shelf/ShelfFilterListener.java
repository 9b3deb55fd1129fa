/*
 * Passes the tag chosen in a pick list to the host through setShelfTag.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.ui.PickListener;

class ShelfFilterListener implements PickListener{
    final ShelfMenuClickListener menuListener;

    ShelfFilterListener(ShelfMenuClickListener shelfMenuClickListener) {
	    menuListener = shelfMenuClickListener;
    }

    @Override
    public void onPick(String tag) {
        menuListener.host.setShelfTag(tag);
    }
}
