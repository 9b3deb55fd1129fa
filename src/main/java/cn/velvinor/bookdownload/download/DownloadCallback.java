package cn.velvinor.bookdownload.download;

/** Progress of a PackageDownloader job. */
public interface DownloadCallback {
    void onStarted(DownloadRequest request);

    void onProgress(DownloadRequest request, int progress, long complete, long total);

    void onComplete(DownloadRequest request);

    void onFailed(DownloadRequest request);

    /** Nothing asked for is paid: the book's order is asked, and the download ends. */
    void onOrder(DownloadRequest request);
}
