/*
 * On click, registers the owner's mHandler with the CloudManager singleton, starts a sync and
 * shows the in-progress prompt in the owner's cloudNowAlertText.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.CloudManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class CloudSyncClickListener implements View.OnClickListener {
	
	final UserSettingView owner;

	CloudSyncClickListener(UserSettingView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The handler is set before startSync so it is already registered when the sync begins;
		// SoftWareSetting.onDestroy clears it again with setHandler(null).
		CloudManager.getInstance().setHandler(owner.mHandler);
		CloudManager.getInstance().startSync();
		owner.cloudNowAlertText.setText(owner.context.getResources().getString(R.string.str_cloud_now_prompt));
	}
}
