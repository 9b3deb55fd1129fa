package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.user.UserManager;

/**
 * Footer "see all books" of LastReadListViewShelf: switches the shelf to the "全部" tag.
 */
class LastReadTotalClickListener implements View.OnClickListener {
	final LastReadListViewShelf shelf;

	LastReadTotalClickListener(LastReadListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		BookShelfView.instance.closeMenu();
		UserManager.setShelfTag("全部");
		BookShelfView.instance.refreshShelf(true);
	}
}
