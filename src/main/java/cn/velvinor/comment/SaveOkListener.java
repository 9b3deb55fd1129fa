/*
 * Confirms leaving the page. It dismisses the popup's window first and then calls the owning
 * fragment's closePage.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 点击确定
	 */
    class SaveOkListener implements View.OnClickListener {
        final CommentShareSaveNotePopup popup;

        SaveOkListener(CommentShareSaveNotePopup popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View view) {
            popup.popupWindow.dismiss();
            popup.fragment.closePage();
        }
    }
