/*
 * Cancel handler for DeleteBookPopup that only closes the popup and leaves the book untouched.
 */
package cn.velvinor.ui;

import android.view.View;

class DeleteCancelClickListener implements View.OnClickListener{
	final DeleteBookPopup owner;
  DeleteCancelClickListener(DeleteBookPopup deleteBookPopup) {
		owner = deleteBookPopup;
	}
	  @Override
	  public void onClick(View view) {
		    owner.popupWindow.dismiss();
	  }
	}
