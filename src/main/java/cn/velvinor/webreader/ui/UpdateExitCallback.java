/*
 * Reacts to update-check results by exiting the app for one exact combination of request type,
 * response status and error code; exitAPP does nothing when no MainTab instance exists.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateExitCallback implements UpdateMgrCallback{
    @Override
    public void checkUpdateResult(int requestType, int responseStatus, int errorCode, int action) {
        // 收到特定的更新结果时退出应用
        if(requestType == 4 && responseStatus == 4 && errorCode == 22){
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
