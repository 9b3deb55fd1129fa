package cn.velvinor.webview;

import android.widget.Toast;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.ui.ToastUtil;

import org.json.JSONObject;

/**
 * Base of CustomClientToWeb's upload callbacks: when the upload is done (state 134) the wait
 * dialog closes and onUploaded gets the server's "url"; a failure (63, 320) shows a toast.
 */
abstract class UploadDoneCallback implements DownloadCallback {
	final CustomClientToWeb owner;

	UploadDoneCallback(CustomClientToWeb owner) {
		this.owner = owner;
	}

	abstract void onUploaded(String url);

	@Override
	public void onTaskChanged(DownloadTask task) {
		final int state = task.getTaskState();
		if (state != 134 && state != 63 && state != 320)
			return;
		final String result = task.getUploadResult();
		owner.postTask(new Runnable() {
			@Override
			public void run() {
				owner.showWaitDialog(null);
				owner.sendDialog.dismiss();
				if (state != 134) {
					ToastUtil.createFromText("上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				String url = "";
				try {
					url = new JSONObject(result).optString("url");
				} catch (Exception e) {
					e.printStackTrace();
				}
				onUploaded(url);
			}
		});
	}

	@Override
	public void onTaskAdded(DownloadTask task) {
	}

	@Override
	public boolean isCancelled(DownloadTask task) {
		return false;
	}
}
