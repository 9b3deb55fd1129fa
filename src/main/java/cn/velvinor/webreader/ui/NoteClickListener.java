/*
 * Click listener whose only action is closing the note fragment's page, whichever view was
 * clicked.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class NoteClickListener implements View.OnClickListener {

	final NoteFragment fragment;

	NoteClickListener(NoteFragment noteFragment) {
		fragment = noteFragment;
	}
	// 进入编辑模式 + 退出模式
	@Override
	public void onClick(View v) {
		fragment.closePage();
	}
}
