/*
 * On OK, passes the popup's book to the shared BookShelfView instance's uploadBook, then dismisses
 * the popup.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

import cn.velvinor.maintab.view.BookShelfView;

class UploadOkClickListener implements OnClickListener {

	final UploadBookPopup popup;

	UploadOkClickListener(UploadBookPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		// If the static instance is still null here, this throws before the dismiss runs.
		BookShelfView.instance.uploadBook(popup.book);
		popup.popupWindow.dismiss();	
		}

}
