/*
 * Runs the note upload and reports to the fragment's handler: message 0x70 if failure is reported
 * while the upload is not yet done, and 0x6f once it is done.
 */
package cn.velvinor.webreader.ui;

/** 笔记同步 */
class NoteUploadRunnable implements Runnable {

	final NoteFragment fragment;

	NoteUploadRunnable(NoteFragment noteFragment) {
		fragment = noteFragment;
	}

	@Override
	public void run() {
		fragment.noteDataHelper.startUpload();
		while (!fragment.noteDataHelper.isUploadDone()) {
			if (fragment.noteDataHelper.isUploadFailed()) {
				fragment.handler.sendEmptyMessage(0x70);
				return;
			}
		}
		fragment.handler.sendEmptyMessage(0x6f);
	}

	
}
