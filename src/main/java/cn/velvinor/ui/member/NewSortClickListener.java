/*
 * Opens the new-group name editor in the popup footer, refreshing its suggested name hint and
 * hiding the new-group button while editing.
 */
package cn.velvinor.ui.member;

import android.view.View;

class NewSortClickListener implements View.OnClickListener

{
	final ShelfSortPopup popup;
	
	NewSortClickListener(ShelfSortPopup shelfSortPopup)
	{
		this.popup = shelfSortPopup;
	}
	
	@Override
	public void onClick(View v) 
	{
		popup.editSortNameLayout.setVisibility(View.VISIBLE);
		//在提示框显示分类名字"新建分类"+"数字"
		popup.updateNewTagHint();
		popup.newSortLayout.setVisibility(View.GONE);
	}

}
