/*
 * Click handler that closes the sort popup and opens a delete-category confirmation for its
 * SortItem, passing false for both checkbox flags.
 */
package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

class CategoryDeleteClickListener implements View.OnClickListener{
	final SortAdapter owner;
	private final cn.velvinor.ui.SortItem tagHolder;
	CategoryDeleteClickListener(SortAdapter sortAdapter,SortItem sortItem) {
		owner = sortAdapter;
		tagHolder=sortItem;
	}

		@Override
		public void onClick(View v) {
			owner.sortPopupController.popupWindow.dismiss();
			// The dialog is stored as sortHelper because its own confirm and cancel handlers
			// dismiss it through that field.
			owner.sortPopupController.sortHelper = new CategoryDeleteDialog(this,owner.sortPopupController.mContext, 
					ComBinedBookShelfView.instance.getView(), "删除", 
					"确定删除此分类？",false, false, "同时删除此文件夹内的图书",tagHolder);
			owner.sortPopupController.sortHelper.show(0);
		}
	}
