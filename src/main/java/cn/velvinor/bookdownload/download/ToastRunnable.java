/*
 * Runnable that shows its stored message as a short toast through ToastUtil when run.
 */
package cn.velvinor.bookdownload.download;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable
{
    final PackageDownloader downloader;
    private final String message;

    ToastRunnable(PackageDownloader downloader, String message) {
        this.downloader = downloader;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.createFromText(message, Toast.LENGTH_SHORT).show();
    }
}
