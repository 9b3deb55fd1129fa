/*
 * Main-thread handler that turns the note screen's message codes into UI actions. These are
 * opening the detail page with the fragment's stored bundle, showing upload start, success or
 * failure toasts, refreshing the list, and showing a loading dialog while syncing.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.WaitingDialog;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** 消息处理 */
class NoteMessageHandler extends Handler {

	final NoteFragment fragment;

	NoteMessageHandler(NoteFragment noteFragment) {
		fragment = noteFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The detail page opens only while the loading dialog is still showing, so a download
			// that finishes after the dialog was dismissed opens nothing.
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
				fragment.getHostActivity().showIydFragment(NoteDetailFragment.class, "fragment_note", true, fragment.getBundle());
			}
			break;
		case 123:
			fragment.showToast(ReadingJoyApp.appInstance.getString(R.string.note_upload_start));
		break;
		case 0x7f:
			fragment.refreshData();
			break;
		case 0x80:
			fragment.showToast(ReadingJoyApp.appInstance.getString(R.string.note_upload_success));
			break;
		case 0x6f:
			fragment.showToast(ReadingJoyApp.appInstance.getString(R.string.note_upload_success));
			fragment.refreshData();
			break;
		case 0x70:
			fragment.showToast(ReadingJoyApp.appInstance.getString(R.string.note_upload_fail));
		break;
		// 删除笔记
		case 0x82:
			// The refresh and the toast also depend on the loading dialog still showing.
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
				fragment.refreshData();
				fragment.showToast("删除成功");
			}
			break;
		// 开始同步，拉取云端的数据，显示菊花
		case 0x9c:
			fragment.refreshData();
			fragment.loadingDialog = WaitingDialog.createSimple(fragment.getHostActivity(), "正在同步云端数据，请稍候...");
			fragment.loadingDialog.show();
			break;
		default:
			break;
		}
	}
}
