package cn.velvinor.bookdownload.download;

/** One book/chapter package to fetch; packageData holds the server's reply once it came. */
public class DownloadRequest {
    public String bookId;
    public String chapterId;
    public String packOrder;
    public int workDir;
    public boolean downloadAll;
    public String referer;
    public String packageData;
    public String savePath;
    public long downloadId = -1L;
}
