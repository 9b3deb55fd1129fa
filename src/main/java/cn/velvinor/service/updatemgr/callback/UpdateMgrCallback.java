package cn.velvinor.service.updatemgr.callback;

/** Reports of an update check/download, and the request to leave the app (forced update). */
public interface UpdateMgrCallback {
    void checkUpdateResult(int sequence, int status, int code, int build);

    void exitAPP();
}
