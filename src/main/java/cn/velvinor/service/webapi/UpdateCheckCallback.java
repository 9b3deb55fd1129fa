package cn.velvinor.service.webapi;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

/**
 * Result of the update check a page asks for (check_software_update): a forced update found
 * (procedure 101, the sequence the page's call uses; status 4, type 22) exits the app.
 */
class UpdateCheckCallback implements UpdateMgrCallback {
	final JsToNativeBridge bridge;

	UpdateCheckCallback(JsToNativeBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void checkUpdateResult(int checkProcedure, int checkStatus, int updateType, int downloadStatus) {
		if (checkProcedure == 101 && checkStatus == 4 && updateType == 22) {
			exitAPP();
		}
	}

	@Override
	public void exitAPP() {
		if (MainTab.instance != null) {
			MainTab.instance.exitApp();
		}
	}
}
