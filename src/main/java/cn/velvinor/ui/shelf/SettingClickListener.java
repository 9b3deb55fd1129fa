package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfSettingPopup;

/**
 * Header row "设置": drops the shelf settings menu (sync, shelf style, start page, account) below
 * the row.
 */
class SettingClickListener implements View.OnClickListener {
	final NewShelf shelf;

	SettingClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		new ShelfSettingPopup(shelf.mContext, BookShelfView.instance).getPopupWindow().showAsDropDown(shelf.settingRow);
	}
}
