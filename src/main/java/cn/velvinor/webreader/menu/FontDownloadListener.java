/*
 * Reacts to download-manager updates for a font download started by DownloadHandler. Each entry in
 * the changed map is handled by its status. Status 2 posts progress to the UI thread. Status 16
 * drops the id from the shared list and from the manager. Status 8 acknowledges the download,
 * unzips the archive into the font folder and posts a list refresh. All list updates are posted
 * with runOnUiThread, so font-list views are touched only on the main thread.
 */
package cn.velvinor.webreader.menu;

import android.app.Activity;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookdownload.manager.BookDownloadManager;
import cn.velvinor.service.util.FileUtils;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.util.Map;

class FontDownloadListener implements DownloadListener2
{
    private final String name;
    private final Activity activity;
    private final DownloadManager downloadManager;
    final DownloadHandler handler;

    FontDownloadListener(DownloadHandler downloadhandler, DownloadManager downloadManager, Activity activity, String name)
    {
        super();
        this.handler = downloadhandler;
        this.downloadManager = downloadManager;
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void downloadChanged(Map<Long, DownloadInfo> maps)
    {
        // Every entry in the map is processed, and each one is reported under this listener's
        // single font name.
        for (Map.Entry<Long, DownloadInfo> entry : maps.entrySet()) {

            DownloadInfo info = entry.getValue();

            switch (info.status) {
                case 2: {
                    int progress = info.progress;
                    // Progress outside 0..100 is skipped, so for example -1 is never shown; a null
                    // activity also skips the update.
                    if (progress >= 0 && progress <= 100 && activity != null) {
                        activity.runOnUiThread(new DownloadProgressUpdater(this, progress, name));
                    }
                    break;
                }
                case 16: {
                    // The id is removed from the shared downloadIds list and from the manager, and
                    // only then acknowledged.
                    BookDownloadManager.downloadIds.remove(Long.valueOf(info.id));
                    downloadManager.remove(info.id);
                    downloadManager.acknowledge(info.id);
                    break;
                }
                case 8: {
                    downloadManager.acknowledge(info.id);
                    BookDownloadManager.downloadIds.remove(Long.valueOf(info.id));

                    // Extracts the fixed archive into fontDir; the refresh posted next points the
                    // list item's path at the extracted file.
                    FileUtils.unzip(AppConfig.fontDir + "fzst_GBK.zip",AppConfig.fontDir);

                    if (activity != null) {
                        activity.runOnUiThread(new RefreshFontItemRunnable(this, name));
                    }
                    break;
                }
            }
        }
    }
}
