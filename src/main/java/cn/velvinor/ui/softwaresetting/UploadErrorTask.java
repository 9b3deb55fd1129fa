/*
 * Runnable posted by AvatarUploadListener when an upload fails or its result can't be read; it
 * closes the wait dialog and shows an upload-error toast.
 */
package cn.velvinor.ui.softwaresetting;

import android.widget.Toast;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.ui.ToastUtil;

class UploadErrorTask implements Runnable {
	final AvatarUploadListener listener;

	UploadErrorTask(AvatarUploadListener avatarUploadListener) {
		listener = avatarUploadListener;
	}

	@Override
	public void run() {
		listener.settingPage.waitDialog.dismiss();
		ToastUtil.createFromResource(R.string.str_common_upload_error, Toast.LENGTH_SHORT).show();
	}
}
