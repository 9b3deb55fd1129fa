/*
 * Confirms a new group name typed in the popup footer: rejected names leave the editor open with a
 * toast, otherwise the editor closes and the group is created.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SortNameOkListener implements View.OnClickListener

{
	final ShelfSortPopup popup;
	
	SortNameOkListener(ShelfSortPopup shelfSortPopup)
	{
		this.popup = shelfSortPopup;
	}
	
	@Override
	public void onClick(View v) 
	{
		String editTag = popup.sortNameEdit.getText().toString();
		if(popup.isReservedTag(editTag))	
		{
			ToastUtil.createFromResource(R.string.str_shelf_tag_ill, 1000).show();
			return;
		}
		
		if(popup.tagExists(editTag))	
		{
			ToastUtil.createFromResource(R.string.str_shelf_tag_exit, 1000).show();
			return;
		}

		// The editor is hidden only after both checks pass, so a rejected name stays available for
		// correction.
		popup.editSortNameLayout.setVisibility(View.GONE);
		//点击确认，隐藏输入条
		popup.hideKeyboard();
		popup.newSortLayout.setVisibility(View.VISIBLE);
		if(editTag != null && !editTag.equals("")){
			boolean result = popup.createTag(editTag);
			if(result){
				ToastUtil.createFromResource(R.string.str_shelf_sort_success, 1000).show();
				//更新
				popup.tags = popup.loadTags();
				popup.tagAdapter.setList(popup.tags);
				if(MemberShelfView.instance != null){
					MemberShelfView.instance.postRefresh();
				}
			}else{
				ToastUtil.createFromResource(R.string.str_shelf_sort_fail, 1000).show();
			}
		}else{
			ToastUtil.createFromResource(R.string.str_shelf_sort_name_null, 1000).show();
		}
	}

}
