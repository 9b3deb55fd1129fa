package cn.velvinor.cmreadbookdownload.download;

/** Progress of BookDownloader.downloadBook: result.status 0 started, 1 running, 2 done, 3 failed, 4 pending, 5 retrying. */
public interface DownloadCallback {
    void onDownloadResult(DownloadResult result);
}
