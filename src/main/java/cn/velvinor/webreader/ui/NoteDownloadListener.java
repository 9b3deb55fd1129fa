/*
 * Download callback for a cloud note. When the task reaches state 130, it stores the file path for
 * the note, builds the arguments for the note detail page and posts message 0 to the fragment's
 * handler, which opens that page. State 56 only dismisses the loading dialog. The bundle is parked
 * on the fragment because the handler opens the page later.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

/** 下载云端笔记，完成后打开编辑页 */
class NoteDownloadListener implements DownloadCallback {

	final NoteFragment fragment;

	private final EditNote note;

	NoteDownloadListener(NoteFragment noteFragment, EditNote note) {
		fragment = noteFragment;
		this.note = note;
	}

	@Override
	public void onTaskAdded(DownloadTask downloadTask) {
		fragment.showLog("下载任务开始");
	}

	@Override
	public void onTaskChanged(DownloadTask newDownloadTask) {
		if (newDownloadTask.getTaskState() == 130) {
			fragment.showLog("download task changed");
		
			// The save directory and the file name are joined directly, with no separator added
			// between them.
			String result = new StringBuilder().append(newDownloadTask.getDownloadSavePath()).append(newDownloadTask.getFileName()).toString();
			if (!TextUtils.isEmpty(result)) {
				String id = String.valueOf(note._id);
				NoteSyncDb.updateHtmlPath(id, result);
				fragment.pendingText = result;
				fragment.showLog("download" + result);
				// 准备参数
				Bundle bundleData = new Bundle();
				bundleData.putBoolean("isEidtNote", true);
				bundleData.putInt("editId", note._id);
				bundleData.putString("bookid", note.bookId);
				bundleData.putString("bookName", note.bookName);
				bundleData.putString("editHtmlPath", fragment.pendingText);
				fragment.setBundle(bundleData);
				fragment.handler.sendEmptyMessage(0);
			}
		} else if (newDownloadTask.getTaskState() == 56) {
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
		}
	}

	@Override
	public boolean isCancelled(DownloadTask interceptedTask) {
		return false;
	}
}
