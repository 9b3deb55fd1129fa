/*
 * Cancel button of the save prompt: dismisses the popup window, then calls closePage on the owning
 * fragment without saving.
 */
package cn.velvinor.ui.member.note;

import android.view.View;

class SaveNoteCancelListener implements View.OnClickListener {
	final SaveNotePopup popup;

	SaveNoteCancelListener(SaveNotePopup savenotepopup) {
		popup = savenotepopup;
	}

	@Override
	public void onClick(View view) {
		//取消编辑笔记，退出界面
		popup.popupWindow.dismiss();
		popup.fragment.closePage();
	}

}
