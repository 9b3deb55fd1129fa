/*
 * Receives update-check results from UpdateMgr for the auto-upgrade setting and can close the app
 * through MainTab.
 */
package cn.velvinor.ui.softwaresetting;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateCallback implements UpdateMgrCallback {
    final UserSettingView owner;

    UpdateCallback(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void checkUpdateResult(int checkUpdateType, int updateType,
            int forceUpdate, int isForceChoose) {
        // Only check type 102, the value openUpgradeWifi passes, with updateType 4 and forceUpdate
        // 22 leads to exitAPP; isForceChoose is not consulted.
        if (checkUpdateType == 102) {
            if (updateType == 4
                    && forceUpdate == 22) {
                exitAPP();
            }
        }
    }

    @Override
    public void exitAPP() {
        // Does nothing when no MainTab instance exists.
        if (MainTab.instance != null) {
            MainTab.instance.exitApp();
        }
    }
}
