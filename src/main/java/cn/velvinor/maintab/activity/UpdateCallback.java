package cn.velvinor.maintab.activity;

import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

/**
 * Callback of MainTab's update download (sequence 4): once a forced update's install is offered,
 * UpdateMgr reports status 4, type 22, and the app exits.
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
