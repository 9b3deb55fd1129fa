/*
 * Update-check callback that exits the app only for the exact combination of procedure 4, status 4
 * and update type 22; downloadStatus is not consulted.
 */
package cn.velvinor.iyd;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

//版本升级回调
class UpdateCallbackImpl implements UpdateMgrCallback{

	@Override
	public void checkUpdateResult(int checkProcedure , int checkStatus ,int updateType,int downloadStatus) {
		if (checkProcedure == 4) {
			if (checkStatus == 4) {
				if (updateType == 22) {
					exitAPP();
				}
			}
		}
	}

	@Override
	public void exitAPP() {
		// Skipped when no MainTab instance exists, so the exit request is dropped.
		if (MainTab.instance != null) {
			MainTab.instance.exitApp();
		}
	}
	
	
}
