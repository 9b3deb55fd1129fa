package cn.velvinor.iyd.menu;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
      final FontMenuFragment menu;

      FirstTabClickListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      /**
       * Applies preset size index 0. The four tab listeners use indices 0 to 3.
       */
      public void onClick(View v) {
        menu.applyFontSize(0);
      }
    }
