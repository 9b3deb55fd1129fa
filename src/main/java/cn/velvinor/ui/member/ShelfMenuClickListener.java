/*
 * Opens a ShelfSettingPopup as a drop-down under the shelf menu layout of either a MemberWebView
 * or a MemberShelfHeaderView. Both package-level constructors pass the owner's context and menu
 * layout to the private one.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfSettingPopup;

class ShelfMenuClickListener implements View.OnClickListener {
	final Context context;
	final View anchor;
	ShelfMenuClickListener(MemberWebView owner)
	{
		this(owner.context, owner.shelfMenuLayout);
	}
	ShelfMenuClickListener(MemberShelfHeaderView owner)
	{
		this(owner.mContext, owner.shelfMenuLayout);
	}
	private ShelfMenuClickListener(Context context, View anchor)
	{
		this.context = context;
		this.anchor = anchor;
	}
	@Override
	public void onClick(View v) {
		ShelfSettingPopup popup = new ShelfSettingPopup(this.context,BookShelfView.instance);
		// Any exception while showing the popup is swallowed, so the click then has no effect.
		try{
			popup.getPopupWindow().showAsDropDown(this.anchor);	
		}catch (Exception e) {
		}
	}
}
