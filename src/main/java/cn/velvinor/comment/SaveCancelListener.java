/*
 * Closes the popup's window only, without calling closePage as SaveOkListener does.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 点击取消
	 */
    class SaveCancelListener implements View.OnClickListener {
        final CommentShareSaveNotePopup popup;

        SaveCancelListener(CommentShareSaveNotePopup popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            popup.popupWindow.dismiss();
        }
    }
