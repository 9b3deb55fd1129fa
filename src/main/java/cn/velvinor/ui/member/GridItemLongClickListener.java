/*
 * Opens a ShelfItemMenu at the bottom of the shelf for the long-pressed book in shelf.books. The
 * notes entry at position 0 on the "最近阅读" tag, and a true checkSubscription, only consume the
 * press.
 */
package cn.velvinor.ui.member;

import android.view.Gravity;
import android.view.View;

import cn.velvinor.ui.shelf.ItemLongClickCallback;
import cn.velvinor.user.UserManager;

class GridItemLongClickListener implements ItemLongClickCallback {
	
	final MemberGridViewShelf shelf;
	
	GridItemLongClickListener(MemberGridViewShelf shelf) {
		
		this.shelf = shelf;
	}
			
	@Override
	public boolean onItemLongClick(View v, int position, long id) {
		
		if ("最近阅读".equalsIgnoreCase(UserManager.getShelfTag())
				&& position == 0)
			return true;

		if (shelf.checkSubscription())
			return true;

		BookPressMenu menu = new ShelfItemMenu(this, shelf.books.get(position), shelf.mContext, shelf.callback);
		if (shelf != null)
			menu.getPopupWindow().showAtLocation(shelf, Gravity.BOTTOM, 0, 0);
		
		return true;
	}

}
