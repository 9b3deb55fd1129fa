package cn.velvinor.cmreadbookdownload.download2;

/** Results of CMPackageDownloader.downloadPackage for its current task. */
public interface PackageDownloadListener {
    /** The chapter's text came from the SDK (task.chapterJson, chapterName, order). */
    void onSubscribeSuccess(DownloadTask task);

    /** The book is to be fetched as one file from task.url. */
    void onPackageReady(DownloadTask task);

    /** Nothing can be downloaded for the task. */
    void onFailed(DownloadTask task);
}
