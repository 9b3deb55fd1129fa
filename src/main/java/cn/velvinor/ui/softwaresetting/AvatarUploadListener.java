/*
 * Watches an avatar upload task and hands either a sync task or an error task to the setting
 * page's runOnHandler.
 */
package cn.velvinor.ui.softwaresetting;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import org.json.JSONObject;

class AvatarUploadListener implements DownloadCallback {
	final SoftWareSetting settingPage;

	AvatarUploadListener(SoftWareSetting settingPage) {
		this.settingPage = settingPage;
	}

	@Override
	public void onTaskChanged(DownloadTask task) {
		int state = task.getTaskState();
		// On state 134 the upload result is read; states 63 and 320 only post the error task, and
		// every other state does nothing.
		if (state == 134) {
			String result = task.getUploadResult();
			try {
				// The result must be JSON with a url field; a parse failure or a missing field
				// falls into the catch and posts the error task instead.
				String url = new JSONObject(result).getString("url");
				String imageBase64 = SoftWareSetting.readFileBase64(SoftWareSetting.userBgPath);
				settingPage.runOnHandler(new SyncAvatarTask(this, imageBase64,
						url));
			} catch (Exception e) {
				e.printStackTrace();
				settingPage.runOnHandler(new UploadErrorTask(this));
			}
			// Reached after both the sync path and the caught-error path; on the error path
			// UploadErrorTask also dismisses the dialog.
			settingPage.waitDialog.dismiss();
		} else if (state == 63
				|| state == 320) {
			settingPage.runOnHandler(new UploadErrorTask(this));
		}
	}

	@Override
	public void onTaskAdded(DownloadTask task) {

	}

	@Override
	public boolean isCancelled(DownloadTask task) {
		return false;
	}
}
