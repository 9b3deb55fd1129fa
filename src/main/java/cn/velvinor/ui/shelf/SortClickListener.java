package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfJumpPopup;

/**
 * Header row "分类": drops the category picker (all books and each folder, with counts) below
 * the row; picking one opens it in ShelfJumpFragment.
 */
class SortClickListener implements View.OnClickListener {
	final NewShelf shelf;

	SortClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		new ShelfJumpPopup(shelf.mContext, BookShelfView.instance).getPopupWindow().showAsDropDown(shelf.sortRow);
	}
}
