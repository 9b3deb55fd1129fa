/*
 * Runs on the UI thread for each progress report. It formats the percent as text, for example 42
 * becoming "42%", and stores it on the first item whose name matches the font. It then has the
 * adapter holder refresh the list, so FontListAdapter shows that text on the row's button.
 */
package cn.velvinor.iyd.menu;

import java.util.List;

class FontDownloadProgressRunnable implements Runnable {
      final DownloadStateListener state;
      private final int percent;
      private final String fontName;

      FontDownloadProgressRunnable(DownloadStateListener state, int percent, String fontName) {
        this.state = state;
        this.percent = percent;
        this.fontName = fontName;
      }

      public void run() {
        FontListAdapter adapter = FontAdapterHolder.getAdapter();
        if (adapter == null) {
          return;
        }

        String progressText = new StringBuilder().append(percent).append("%").toString();
        List<FontItem> items = adapter.getFonts();
        if (items == null) {
          return;
        }

        int count = items.size();
        for (int i = 0; i < count; i++) {
          FontItem item = items.get(i);
          // Only the first matching item is updated; with no match the list is still refreshed.
          if (item.name.equals(fontName)) {
            item.progressText = progressText;
            break;
          }
        }
        FontAdapterHolder.notifyDataSetChanged();
      }
    }
