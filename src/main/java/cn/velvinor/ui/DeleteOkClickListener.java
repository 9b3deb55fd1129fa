/*
 * OK handler for DeleteBookPopup that closes the popup and deletes the book its listener currently
 * reports.
 */
package cn.velvinor.ui;

import android.view.View;

class DeleteOkClickListener implements View.OnClickListener{
	final DeleteBookPopup owner;

  DeleteOkClickListener(DeleteBookPopup deleteBookPopup) {
		owner = deleteBookPopup;
	}

	@Override
	public void onClick(View view) {
	  owner.popupWindow.dismiss();
	  owner.deleteCurrent();
	  owner.popupWindow.dismiss();
	}
}
