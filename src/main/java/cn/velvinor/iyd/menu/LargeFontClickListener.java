package cn.velvinor.iyd.menu;

import android.view.View;

class LargeFontClickListener implements View.OnClickListener {
      final FontMenuFragment menu;

      LargeFontClickListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      /**
       * Applies preset size index 2. The four preset listeners use indices 0 to 3.
       */
      public void onClick(View v) {
        menu.applyFontSize(2);
      }
    }
