/*
 * Handles a tap on a font row. If the row's download button is hidden or its path exists as a
 * file, and a book view is present, that path is saved as the font and the book view is redrawn
 * with it. Otherwise, with no network a toast is shown. With a network, the download id stored for
 * the font name is looked up, and a download of the row's path is started unless the manager
 * reports that id as active.
 */
package cn.velvinor.iyd.menu;

import android.widget.Toast;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.api.DownloadManager;
import com.readingjoy.downloadmanager.api.DownloadQuery;

import java.io.File;

class FontItemClickListener implements AdapterView.OnItemClickListener {
      final FontMenuFragment menu;

      FontItemClickListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView btnDown = (TextView) view.findViewById(R.id.btn_download);
        // A missing list or out-of-range position gives an empty path, which is not an existing
        // file, so the apply branch then depends only on the button being hidden.
        String path = (menu.fontItems != null) && (position < menu.fontItems.size()) ? menu.fontItems.get(position).path : "";
        File file = new File(path);

        if (((btnDown.getVisibility() != View.VISIBLE) || (file.exists())) && (this.menu.bookView != null)) {
          cn.velvinor.webreader.menu.FontMenuFragment.saveFontUrl(path);

          if (this.menu.bookView != null) {
            this.menu.bookView.setFontPath(path);
            this.menu.bookView.setNeedsRefresh(true);
            this.menu.bookView.postInvalidate();
          }

          if (this.menu.fontAdapter != null)
            this.menu.fontAdapter.notifyDataSetChanged();
        } else if (!AppConfig.isAvailable()) {
          ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
        } else {
          DownloadManager dm = new DownloadManager(menu.getHostActivity().getContentResolver(), menu.getHostActivity().getPackageName());

          // Download ids are stored under the font name, with 0 returned when none was saved.
          Long downloadId = ReadingJoyApp.sysService.getLong(menu.fontItems.get(position).name, 0);

          boolean download = false;
          Cursor cursor = dm.query(new DownloadQuery().setFilterById(downloadId));
          if ((cursor != null) && (cursor.moveToNext())) {
            int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            // Statuses 1 and 2 count as an active download, the same test FontListAdapter uses;
            // any other status, or no matching row, lets a new download start.
            download = (status == 1) || (status == 2);
          }
          if (cursor != null) {
            cursor.close();
          }
          // The path posted to the downloader is the row's path, reached here only when the button
          // is visible and no local file exists for it.
          if (download)
            ToastUtil.createFromText("正在下载中，请到通知栏查看", Toast.LENGTH_SHORT).show();
          else
            menu.fontDownloader.post(path, ApiHelper.buildBaseParams(""), 999);
        }
      }
    }
