/*
 * Runs on the UI thread when a font download has finished. It marks the list item whose name
 * matches the font as complete, points its path at the installed font file, then has the shared
 * adapter holder redraw the list.
 */
package cn.velvinor.iyd.menu;

import cn.velvinor.app.AppConfig;

import java.util.List;

class FontDownloadDoneRunnable implements Runnable {
      final DownloadStateListener state;
      private final String fontName;

      FontDownloadDoneRunnable(DownloadStateListener state, String fontName) {
        this.state = state;
        this.fontName = fontName;
      }

      public void run() {
        FontListAdapter adapter = FontAdapterHolder.getAdapter();
        if (adapter == null) {
          return;
        }

        List<FontItem> items = adapter.getFonts();
        if (items == null) {
          return;
        }

        int count = items.size();
        for (int i = 0; i < count; i++) {
          FontItem item = items.get(i);
          if (!item.name.equals(fontName)) {
            continue;
          }

          // Setting a local path makes FontListAdapter hide this row's download button, since only
          // paths starting with http show one; a name matching neither branch keeps its old path.
          item.progressText = "100";
          if ("方正兰亭黑".equals(fontName)) {
            item.path = (AppConfig.fontDir + "fzlth.TTF");
          } else if ("方正新书宋".equals(fontName)) {
            item.path = (AppConfig.fontDir + "fzst_GBK.ttf");
          }
          break;
        }
        FontAdapterHolder.notifyDataSetChanged();
      }
    }
