package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfSettingPopup;

class ShelfMenuClickListener implements View.OnClickListener {
	final MemberWebView owner;
	ShelfMenuClickListener(MemberWebView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onClick(View paramView) {
		ShelfSettingPopup popup = new ShelfSettingPopup(this.owner.context,BookShelfView.instance);
		// Any exception while showing the dropdown under the menu button is swallowed, so a failed
		// popup leaves the screen as it was.
		try{
			popup.getPopupWindow().showAsDropDown(this.owner.shelfMenuLayout);	
		}catch (Exception e) {
		}
	}
}
