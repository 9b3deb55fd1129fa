package cn.velvinor.maintab.activity;

import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

/**
 * Update-check callback: a forced update the user declines (procedure 4, status 4, type 22)
 * exits the app.
 */
class UpdateCallback implements UpdateMgrCallback {
	final MainTab owner;

	UpdateCallback(MainTab owner) {
		this.owner = owner;
	}

	@Override
	public void checkUpdateResult(int checkProcedure, int checkStatus, int updateType, int downloadStatus) {
		if (checkProcedure == 4 && checkStatus == 4 && updateType == 22) {
			exitAPP();
		}
	}

	@Override
	public void exitAPP() {
		owner.exitApp();
	}
}
