/*
 * Confirmation dialog for deleting one shelf category, reached through its click listener's
 * SortAdapter. Confirm deletes the SortItem's tag through the sort popup controller, closes the
 * dialog, notifies the shelf and refreshes the member shelf when that view exists. Cancel only
 * closes the dialog.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.ui.shelf.ShelfUtil;

class CategoryDeleteDialog extends CheckConfirmPopup {
	final CategoryDeleteClickListener owner;
	private final cn.velvinor.ui.SortItem tagHolder;
	CategoryDeleteDialog(CategoryDeleteClickListener categoryDeleteClickListener,
			Context context, View attachedView, String title, String msg,
			boolean checkSelected, boolean showCheckButton, String checkButtonText,SortItem sortItem) {
		super(context, attachedView, title, msg, checkSelected, showCheckButton,
				checkButtonText);
		owner = categoryDeleteClickListener;
		tagHolder=sortItem;
	}
	  @Override
	  public void onConfirm(View v, boolean checked) {
	  	owner.owner.sortPopupController.deleteSort(tagHolder.tag);
	  	// sortHelper still points at this dialog, because CategoryDeleteClickListener assigned it
	  	// just before showing.
	  	owner.owner.sortPopupController.sortHelper.getPopupWindow().dismiss();
	        ShelfUtil.notifyShelfChanged(owner.owner.sortPopupController.mContext, true);
	        if(MemberShelfView.instance!=null){
	            MemberShelfView.instance.postRefresh();  
	        }
		}
	  @Override
	  public void onCancel(View v, boolean checked) {
		  owner.owner.sortPopupController.sortHelper.getPopupWindow().dismiss();
	  }
	}
