/*
 * Watches download-manager snapshots and acts only on entries the host's download util has tagged.
 * Each entry's status picks the action: successful downloads are acknowledged and, when tagged
 * OpenOtherFile, announced by toast with EPUB files unzipped first; running entries refresh the
 * shelf; failed ones show an error and are acknowledged and removed; pending ones post
 * DownloadFailedTask. Toasts travel as what-0 messages to host.toastHandler, and shelf work goes
 * through host.runOnMainThread.
 */
package cn.velvinor.ui;

import android.app.DownloadManager;
import android.os.Message;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import cn.velvinor.service.file.ZipUtil;

class DownloadStatusListener implements DownloadListener2 {

    final BookClickListener host;

    DownloadStatusListener(BookClickListener host) {
        this.host = host;
    }

    @Override
    public void downloadChanged(Map<Long, DownloadInfo> downloads) {
        // Maps download id to the tag recorded when the download started; any id absent here is
        // skipped.
        Map<Long, String> downloadMap = host.downloadUtil.getTags();

        Iterator<Map.Entry<Long, DownloadInfo>> it = downloads.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Long, DownloadInfo> entry = it.next();

            DownloadInfo info = entry.getValue();
            if (downloadMap.get(info.id) == null) {
                continue; // not started by this shelf
            }

            if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                host.mDownloadManager.acknowledge(info.id);

                // Tags are compared case-insensitively; a bookshelfDownload success gets only the
                // acknowledgement above.
                if (downloadMap.get(info.id).equalsIgnoreCase("OpenOtherFile")) {
                    String filePath = info.filePath;
                    // The extension test lower-cases the path, so "Novel.EPUB" is unzipped too;
                    // other file types go straight to the completion toast.
                    if (filePath.toLowerCase().endsWith(".epub")) {
                        File tmpFile = new File(filePath);
                        // Both this folder and the unzip target come from host.downloadFileName,
                        // not from the downloaded file's own name.
                        File epubFile = new File(host.getUnzipPath(host.downloadFileName));

                        boolean unzipEpub = ZipUtil.unzip(filePath, host.getUnzipPath(host.downloadFileName));
                        // On unzip failure the downloaded archive and any partly extracted folder
                        // are deleted, a failure toast is queued, and continue skips the
                        // completion toast below.
                        if (!unzipEpub) {
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                            }

                            if (epubFile.exists()) {
                                host.deleteRecursively(epubFile);
                            }

                            Message message = host.toastHandler.obtainMessage();
                            message.what = 0;

                            String text = tmpFile.getName()
                                    + host.mContext
                                            .getString(R.string.str_listbox_decompression_fail);
                            message.obj = text;
                            message.sendToTarget();

                            host.runOnMainThread(new ShelfRefreshRunnable(this));
                            continue;
                        }
                    }

                    Message message = host.toastHandler.obtainMessage();
                    message.what = 0;
                    String text = new File(info.filePath).getName()
                            + host.mContext.getString(R.string.str_shelf_download_accomplish);

                    message.obj = text;
                    message.sendToTarget();

                    host.runOnMainThread(new ShelfRefreshTask(this));
                }
                else if (downloadMap.get(info.id).equalsIgnoreCase("bookshelfDownload")) {
                }
            }
            else if (info.status == DownloadManager.STATUS_RUNNING) {
                if (downloadMap.get(info.id).equalsIgnoreCase("OpenOtherFile")) {
                }
                else if (downloadMap.get(info.id).equalsIgnoreCase("bookshelfDownload")) {
                }

                // Every running update refreshes with flag false, unlike the true used after
                // success.
                host.runOnMainThread(new ShelfRefreshNoLoadTask(this));

            }
            else if (info.status == DownloadManager.STATUS_FAILED) {
                if (downloadMap.get(info.id).equalsIgnoreCase("OpenOtherFile")) {
                }
                else if (downloadMap.get(info.id).equalsIgnoreCase("bookshelfDownload")) {
                }

                // The error task is posted first, then the entry is acknowledged and removed from
                // the download manager.
                host.runOnMainThread(new DownloadErrorTask(this));

                host.mDownloadManager.acknowledge(info.id);
                host.mDownloadManager.remove(info.id);
            }
            else if (info.status == DownloadManager.STATUS_PENDING) {
                if (downloadMap.get(info.id).equalsIgnoreCase("OpenOtherFile")) {
                }
                else if (downloadMap.get(info.id).equalsIgnoreCase("bookshelfDownload")) {
                }

                host.runOnMainThread(new DownloadFailedTask(this));
            }
        }
    }
}
