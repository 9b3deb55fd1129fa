/*
 * Turns download-status reports for one font into list and toast updates. Each reported entry is
 * routed by its status. Progress percentages go to a progress runnable. A finished download
 * unpacks the font archive into the font directory and posts a completion runnable. A failed one
 * is dropped from the manager and an error toast is shown. Progress and completion work that
 * touches list rows is posted to the activity's UI thread, so both need a non-null activity.
 */
package cn.velvinor.iyd.menu;

import android.app.Activity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookdownload.manager.BookDownloadManager;
import cn.velvinor.service.file.FileUtils;
import cn.velvinor.ui.ToastUtil;
import com.readingjoy.downloadmanager.api.DownloadInfo;
import com.readingjoy.downloadmanager.api.DownloadListener2;
import com.readingjoy.downloadmanager.api.DownloadManager;

import java.util.Map;

class DownloadStateListener implements DownloadListener2 {
      /**
       * Used only to reach the host activity's resources for the failure toast.
       */
      final FontDownloadHandler owner;
      private final DownloadManager downloadManager;
      private final Activity activity;
      private final String fontName;

      DownloadStateListener(FontDownloadHandler owner, DownloadManager downloadManager, Activity activity, String fontName) {
        this.owner = owner;
        this.downloadManager = downloadManager;
        this.activity = activity;
        this.fontName = fontName;
      }

      /**
       * Each map entry is handled on its own; any status other than 2, 8 and 16 is ignored.
       */
      public void downloadChanged(Map<Long, DownloadInfo> infoMap) {
        for (Map.Entry<Long, DownloadInfo> entry : infoMap.entrySet()) {
          DownloadInfo info = entry.getValue();

          switch (info.status) {
            // running
            case 2: {
              int percent = info.progress;

              // Values outside 0 to 100 are dropped, so a report of -1 or 101 never reaches the
              // list row.
              if (percent < 0 || percent > 100 || activity == null) {
                break;
              }
              activity.runOnUiThread(new FontDownloadProgressRunnable(this, percent, fontName));
              break;
            }

            // finished: unpack the font archive
            case 8: {
              // Clears this id from the shared set of tracked download ids and acknowledges it
              // with the manager before the archive is unpacked.
              BookDownloadManager.downloadIds.remove(info.id);
              downloadManager.acknowledge(info.id);

              // The archive name is fixed rather than taken from fontName, and it is extracted
              // into the same font directory it sits in.
              String dstFileName = AppConfig.fontDir + "fzst_GBK.zip";
              FileUtils.unzip(dstFileName, AppConfig.fontDir);

              if (activity != null) {
                activity.runOnUiThread(new FontDownloadDoneRunnable(this, fontName));
              }
              break;
            }

            // failed
            case 16: {
              // Unlike the finished branch, the failed download is also removed from the manager's
              // records, not only acknowledged.
              BookDownloadManager.downloadIds.remove(info.id);
              downloadManager.remove(info.id);
              downloadManager.acknowledge(info.id);

              ToastUtil.createFromText(
                      owner.fontMenu.getHostActivity().getResources().getString(R.string.str_download_font_error), 0)
                      .show();
              break;
            }
          }
        }
      }
    }
