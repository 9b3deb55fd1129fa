package cn.velvinor.bookdownload.download;

/** Progress of a PackageDownloader job. */
public interface DownloadCallback {
    void onStarted(DownloadRequest request);

    void onProgress(DownloadRequest request, int progress, long complete, long total);

    void onComplete(DownloadRequest request);

    void onFailed(DownloadRequest request);
}
