package cn.velvinor.iyd.menu;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
      final FontMenuFragment menu;

      SecondTabClickListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      /**
       * Applies preset size index 1. The four tab listeners use indices 0 to 3.
       */
      public void onClick(View v) {
        menu.applyFontSize(1);
      }
    }
