package cn.velvinor.iyd.menu;

import android.view.View;

class SmallFontClickListener implements View.OnClickListener {
      final FontMenuFragment menu;

      SmallFontClickListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      /**
       * Applies preset size index 0. The four preset listeners use indices 0 to 3.
       */
      public void onClick(View v) {
        menu.applyFontSize(0);
      }
    }
