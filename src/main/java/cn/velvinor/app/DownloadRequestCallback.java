package cn.velvinor.app;

public interface DownloadRequestCallback {
    void requestDownload(String str);
}
