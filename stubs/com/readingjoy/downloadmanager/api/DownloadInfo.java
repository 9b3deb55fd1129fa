// Stand-in for the maker's download library (com.readingjoy.downloadmanager), which is not to be had.
package com.readingjoy.downloadmanager.api;

/** One download's state; status as android.app.DownloadManager: 1 pending, 2 running, 4 paused, 8 done, 16 failed. */
public class DownloadInfo {
    public long id;
    public int status;
    public int progress;
    public long downloadedBytes;
    public long totalBytes;
    public long fileSizeBytes;
    public String url;
    public String filePath;
    public String tempPath;

    protected void copyFrom(DownloadInfo o) {
        id = o.id; status = o.status; progress = o.progress; downloadedBytes = o.downloadedBytes;
        totalBytes = o.totalBytes; fileSizeBytes = o.fileSizeBytes; url = o.url; filePath = o.filePath; tempPath = o.tempPath;
    }
}
