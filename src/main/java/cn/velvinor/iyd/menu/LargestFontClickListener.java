package cn.velvinor.iyd.menu;

import android.view.View;

class LargestFontClickListener implements View.OnClickListener {
      final FontMenuFragment menu;

      LargestFontClickListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      /**
       * Applies preset size index 3. The four preset listeners use indices 0 to 3.
       */
      public void onClick(View v) {
        menu.applyFontSize(3);
      }
    }
