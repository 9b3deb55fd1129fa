/*
 * Binds the font list rows. Each row shows the font name in a colour chosen by read mode, and a
 * check mark when its path equals the saved font path. Paths starting with http also get a
 * download button. Its label is either the item's in-memory progress text or a status read from
 * the download manager. The download runnables edit the items returned by getFonts and then
 * trigger a redraw, so their text appears through getView.
 */
package cn.velvinor.iyd.menu;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.webreader.menu.ReaderMenuFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.api.DownloadManager;
import com.readingjoy.downloadmanager.api.DownloadQuery;

import java.util.List;

class FontListAdapter extends BaseAdapter {
      final FontMenuFragment menu;
      private List<FontItem> fonts;

      /**
       * The list is kept by reference, not copied, and is raw-typed; its elements are read as
       * FontItem.
       */
      public FontListAdapter(FontMenuFragment menu, List fonts) {
        this.menu = menu;
        this.fonts = fonts;
      }

      public int getCount() {
        return this.fonts.size();
      }

      public Object getItem(int position) {
        return this.fonts.get(position);
      }

      public long getItemId(int position) {
        // Positions double as ids, so an id names a row slot rather than a particular font.
        return position;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        // A recycled row view is reused; only a null convertView inflates a new row.
        if (contentView == null) {
          contentView = LayoutInflater.from(this.menu.getHostActivity()).inflate(R.layout.webreader_menu_font_item, null);
        }
        TextView tv = (TextView) contentView.findViewById(R.id.fontname);
        TextView btnDown = (TextView) contentView.findViewById(R.id.btn_download);
        ImageView imgCheck = (ImageView) contentView.findViewById(R.id.imageView1);
        tv.setText(this.fonts.get(position).name);

        // Read mode 1 uses the slate colours; any other mode uses white.
        int mMode = FontSizeStore.getReadMode(menu.readerActivity);
        if (mMode == 1) {
          tv.setTextColor(ReaderMenuFragment.COLOR_SLATE);
          btnDown.setTextColor(ReaderMenuFragment.COLOR_SLATE);
        } else {
          tv.setTextColor(ReaderMenuFragment.COLOR_WHITE);
          btnDown.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        }
        String cachePath = this.fonts.get(position).path;
        String progressText = this.fonts.get(position).progressText;
        // The comparison is called on the saved value, so a row with a null path just leaves the
        // check mark hidden.
        if (cn.velvinor.webreader.menu.FontMenuFragment.getFontUrl().equals(cachePath))
          imgCheck.setVisibility(View.VISIBLE);
        else {
          imgCheck.setVisibility(View.GONE);
        }

        // Only remote paths get a button; once the done runnable sets a local path, the row's
        // button is hidden.
        if ((cachePath != null) && (cachePath.startsWith("http"))) {
          btnDown.setVisibility(View.VISIBLE);
          // Live progress text is shown unless it is null or "100". Both of those fall back to
          // querying the download manager, which covers rows that got no progress report while
          // this list was alive.
          if ((progressText != null) && (!"100".equals(progressText)))
            btnDown.setText(progressText);
          else
            loadDownloadProgress(position, btnDown);
        }
        else {
          btnDown.setVisibility(View.GONE);
        }
        return contentView;
      }

      /**
       * Looks up the download id stored under the row's font name and queries the manager for it.
       * While the status is 1 or 2, the button shows a percentage, or an in-progress label when
       * the total size is unknown or the percent falls outside 1 to 100. Any other status, or no
       * matching row, gives the tap-to-download label.
       */
      private void loadDownloadProgress(int position, TextView btnDown) {
        boolean download = false;

        Long downloadId = ReadingJoyApp.sysService.getLong(menu.fontItems.get(position).name, 0);
        DownloadManager dm = new DownloadManager(menu.getHostActivity().getContentResolver(), menu.getHostActivity().getPackageName());
        Cursor cursor = dm.query(new DownloadQuery().setFilterById(downloadId));
        if ((cursor != null) && (cursor.moveToNext())) {
          int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
          download = (status == 1) || (status == 2);
        }

        if (download) {
          long downloadDone = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
          long downloadSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
          if (downloadSize > 0L) {
            // Example: 3,000,000 of 12,000,000 bytes gives 3,000,000*100/12,000,000 = 25, shown as
            // "25%". The long multiply comes before the divide, so small ratios are not truncated
            // to 0 first.
            int percent = (int) (downloadDone * 100L / downloadSize);
            if ((downloadSize == 0L) || (percent <= 0) || (percent > 100))
              btnDown.setText("正在下载中");
            else
              btnDown.setText(new StringBuilder().append(percent).append("%").toString());
          }
          else {
            btnDown.setText("正在下载中");
          }
        } else {
          btnDown.setText("点击下载");
        }
        // The cursor is closed on every path, including when no row matched.
        if (cursor != null) {
          cursor.close();
        }
      }

      public List<FontItem> getFonts() {
        return this.fonts;
      }
    }
