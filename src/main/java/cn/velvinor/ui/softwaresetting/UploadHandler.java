/*
 * Handler that turns upload progress messages into wait-dialog text on the setting page.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Handler;
import android.os.Message;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class UploadHandler extends Handler {
	final SoftWareSetting settingPage;

	UploadHandler(SoftWareSetting settingPage) {
		this.settingPage = settingPage;
	}

	@Override
	public void handleMessage(Message msg) {
		// what 1 shows the success text, schedules a refresh and reloads the personal page; 2
		// shows progress, with arg1 as a percent; -1 shows the network error; 100, from
		// ProgressTimerTask, calls showWaitDialog(null).
		switch (msg.what) {
		case 1:
			try {
				settingPage.showWaitDialog(settingPage.getResources().getString(R.string.str_common_uploadingsuc));
				settingPage.scheduleRefresh();
				// Needs a PersonalSettingPage instance; a null one throws, and the catch only
				// prints the trace.
				PersonalSettingPage.getInstance().onRefreshDone();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 2:
			// A full 100 gets its own text; otherwise arg1 45, for example, shows the
			// uploadinglater string followed by 45%.
			if (msg.arg1 == 100) {
				settingPage.showWaitDialog(settingPage.getResources().getString(R.string.str_usercenter_uploading));
			} else {
				settingPage.showWaitDialog(settingPage.getResources().getString(R.string.str_usercenter_uploadinglater) + msg.arg1 + "%");
			}
			break;
		case -1:
			try {
				settingPage.showWaitDialog(settingPage.getResources().getString(R.string.str_neterror));
				settingPage.scheduleRefresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 100:
			settingPage.showWaitDialog(null);
			break;
		default:
			break;
		}
	}
}
