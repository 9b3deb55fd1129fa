/*
 * Click handler held by a MemberGridViewShelf that resets the shared shelf tag and opens the full
 * shelf fragment through the shelf's activity context.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.user.UserManager;

class AllBooksClickListener implements View.OnClickListener {
	
	final MemberGridViewShelf shelf;
	
	AllBooksClickListener(MemberGridViewShelf shelf) {
		
		this.shelf = shelf;
	}
			
	/**
	 * Calls UserManager.setShelfTag("全部") before showing MemberShelfFragment. shelf.mContext must be an
	 * IydBaseActivity.
	 */
	@Override
	public void onClick(View v) {
		
		UserManager.setShelfTag("全部");
    	((IydBaseActivity) shelf.mContext).showIydFragment(MemberShelfFragment.class, "MemberShelfFragment", true, null);
	}

}
