package cn.velvinor.service.pushmgr;

/** End of a push-driven download: 1 done, 0 failed. */
public interface DownloadResultListener {
    void result(int success);
}
