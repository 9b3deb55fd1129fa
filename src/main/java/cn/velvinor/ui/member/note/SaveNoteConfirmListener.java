/*
 * OK button of the save prompt: sets the fragment's busy flag before exitEditMode runs, then
 * dismisses the popup.
 */
package cn.velvinor.ui.member.note;

import android.view.View;

class SaveNoteConfirmListener implements View.OnClickListener {
	
	final SaveNotePopup popup;

	SaveNoteConfirmListener(SaveNotePopup savenotepopup) {
		this.popup = savenotepopup;
	}

	@Override
	public void onClick(View view) {
		//保存笔记，退出编辑模式
		popup.fragment.busy = true;
		popup.fragment.exitEditMode();
		popup.popupWindow.dismiss();
	}
}
