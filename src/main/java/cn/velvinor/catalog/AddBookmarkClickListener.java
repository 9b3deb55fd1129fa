/*
 * Routes a tap on the add-bookmark area to the tab view's add method for its mode: 1 web reader, 3
 * PDF, 0 book view; any other mode does nothing.
 */
package cn.velvinor.catalog;

import android.view.View;

//添加书签事件监听
class AddBookmarkClickListener implements View.OnClickListener {
	
	final BookmarkTabView tabView;

	AddBookmarkClickListener(BookmarkTabView bookmarkTabView) {
		this.tabView = bookmarkTabView;
	}

	@Override
	public void onClick(View v) {
		if (tabView.mode == 1) {
			tabView.addWebBookmark();
		} else if (tabView.mode == 3){
			tabView.addPdfBookmark();
		} else if (tabView.mode == 0) {
			tabView.addCloudBookmark();
		}
	}

}
