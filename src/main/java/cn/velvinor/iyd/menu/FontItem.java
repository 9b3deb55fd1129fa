/*
 * Holds one row of the font list: display name, download progress text, and a local font path or a
 * remote URL.
 */
package cn.velvinor.iyd.menu;

class FontItem {
      String name;
      String progressText;
      String path;
      final FontMenuFragment menu;

      FontItem(FontMenuFragment menu) {
        this.menu = menu;
      }
    }
