/*
 * Long-press menu for one shelf book, anchored to the grid shelf reached through its listener;
 * when an action finishes, it asks the current MemberShelfView, if any, to reload its shelf data.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookEntry;

class ShelfItemMenu extends BookPressMenu {
	
	final GridItemLongClickListener listener;
	
	ShelfItemMenu(GridItemLongClickListener listener, BookEntry entry, Context context, BookDeleter callback) {
		
		super(entry, context, callback);
		this.listener = listener;
	}
			
	@Override
	public View getAnchorView() {
		
		return listener.shelf;
	}

	@Override
    public void onActionFinished() {

        if(MemberShelfView.instance != null){
            MemberShelfView.instance.refreshShelf(true);
        }
    }

}
