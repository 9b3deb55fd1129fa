package cn.velvinor.iyd.menu;

import android.view.View;

class MediumFontClickListener implements View.OnClickListener {
      final FontMenuFragment menu;

      MediumFontClickListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      /**
       * Applies preset size index 1. The four preset listeners use indices 0 to 3.
       */
      public void onClick(View v) {
        menu.applyFontSize(1);
      }
    }
