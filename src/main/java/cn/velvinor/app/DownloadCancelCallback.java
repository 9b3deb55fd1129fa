package cn.velvinor.app;

public interface DownloadCancelCallback {
    void cancelDownload(String bookId);
}
