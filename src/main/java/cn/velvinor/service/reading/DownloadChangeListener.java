/*
 * Handles download callbacks for a download started by BookReadManager.downloadBook. Each entry
 * whose status equals the platform's STATUS_SUCCESSFUL is acknowledged on the owner's download
 * manager, and other statuses are ignored. When actionType is 5 and basePath + '.temp' exists, the
 * file at basePath + suffix is imported as a local book for the current user.
 */
package cn.velvinor.service.reading;

import android.app.DownloadManager;

import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;

import java.io.File;
import java.util.Map;

class DownloadChangeListener implements DownloadListener2 {

    /**
     * Supplies the owner's mDownloadManager for acknowledging and its mContext for the import.
     */
    final BookReadManager owner;
    private final int actionType;
    private final String basePath;
    private final String suffix;

    DownloadChangeListener(final BookReadManager owner, final int actionType, final String basePath,
            final String suffix) {
        super();
        this.owner = owner;
        this.actionType = actionType;
        this.basePath = basePath;
        this.suffix = suffix;
    }

    @Override
    public void downloadChanged(final Map<Long, DownloadInfo> downloadInfos) {
        for (final Map.Entry<Long, DownloadInfo> element : downloadInfos
                .entrySet()) {
            final DownloadInfo curInfo = element.getValue();
            if (DownloadManager.STATUS_SUCCESSFUL == curInfo.status) {
                // 下载完成
                owner.mDownloadManager.acknowledge(curInfo.id);
                // Each successful entry is checked on its own, so several successful entries each
                // run this import check.
                if (actionType == 5) {
                    final File nativeTemp = new File(basePath + ".temp");
                    if(nativeTemp.exists()) {
                        final String localPath = basePath
                                + suffix;
                        new BookDataHelper().importLocalFile(owner.mContext, localPath, UserManager.getUSER());
                    }
                }
            }
        }
    }
}
