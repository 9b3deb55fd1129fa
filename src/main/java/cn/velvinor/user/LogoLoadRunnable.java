/*
 * Carries a finished download onto the handler's thread, where the downloaded file is shown as the
 * avatar through the view's showImage.
 */
package cn.velvinor.user;

import com.readingjoy.downloadmanager.core.DownloadInfo;

class LogoLoadRunnable
        implements Runnable
{
    private final DownloadInfo downloadItem;
    final DownloadChangeListener listener;

    LogoLoadRunnable(DownloadChangeListener listener, DownloadInfo downloadItem)
    {
        this.listener = listener;
        this.downloadItem = downloadItem;
    }

    @Override
    public void run() {
        listener.owner.showImage(this.downloadItem.filePath);
    }
}
