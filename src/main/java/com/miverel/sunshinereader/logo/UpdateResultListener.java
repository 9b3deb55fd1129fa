package com.miverel.sunshinereader.logo;

import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

/**
 * Result of the Wi-Fi update check started by the launch screen (sequence 102). A forced update
 * (status 4, type 22) closes the launch screen.
 */
class UpdateResultListener implements UpdateMgrCallback {

    final logo activity;

    UpdateResultListener(logo activity) {
        this.activity = activity;
    }

    @Override
    public void checkUpdateResult(int checkProcedure, int checkStatus, int updateType, int downloadStatus) {
        if (checkProcedure == 102 && checkStatus == 4 && updateType == 22) {
            exitAPP();
        }
    }

    @Override
    public void exitAPP() {
        activity.finish();
    }
}
