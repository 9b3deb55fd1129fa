/*
 * Reacts to download status changes for a KnowledgeOfflineDownload. Each successful download is
 * acknowledged and, based on its tag, sets one of three ready flags (image, user logo or epub). A
 * failed download stops the whole offline download, and is then acknowledged and removed.
 */
package cn.velvinor.knowledge;

import android.app.DownloadManager;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import com.readingjoy.downloadmanager.client.DownloadInfo;
import com.readingjoy.downloadmanager.client.DownloadListener2;

class DownloadChangedListener implements DownloadListener2 {

    final KnowledgeOfflineDownload download;

    DownloadChangedListener(KnowledgeOfflineDownload owner) {
        this.download = owner;
    }

    @Override
    public void downloadChanged(Map<Long, DownloadInfo> map) {
        // The tag registered in downloadUtil for each download id decides which ready flag a
        // success sets; tags are compared ignoring case.
        Map<Long, String> tagMap = download.downloadUtil.getTags();
        Set<Map.Entry<Long, DownloadInfo>> set = map.entrySet();
        for (Entry<Long, DownloadInfo> entry : set) {
            DownloadInfo dInfo = entry.getValue();
            if (dInfo.status == DownloadManager.STATUS_SUCCESSFUL) {
                download.mDownloadManager.acknowledge(dInfo.id);
                if (tagMap.get(dInfo.id).equalsIgnoreCase("downloadImage")) {
                    download.imageReady = true;
                } else if (tagMap.get(dInfo.id).equalsIgnoreCase("downloadUserLogo")) {
                    download.logoReady = true;
                } else if (tagMap.get(dInfo.id).equalsIgnoreCase("downloadEpubUrl")) {
                    download.epubReady = true;
                }
            } else if (dInfo.status == DownloadManager.STATUS_FAILED) {
                // stopDownload runs before the failed entry is acknowledged and removed, and the
                // loop still goes on to the remaining entries.
                download.stopDownload();
                download.mDownloadManager.acknowledge(dInfo.id);
                download.mDownloadManager.remove(dInfo.id);
            }
        }
    }
}
