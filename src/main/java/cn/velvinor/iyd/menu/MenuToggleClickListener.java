/*
 * Switches the font menu between the free-size seek bar and the preset size buttons, saving button
 * index 5 as the chosen size control on every tap. Opening the bar hides all four preset buttons
 * and calls restoreState. It then sets the label from savedFontSize and the bar from
 * currentFontSize. Closing it shows preset buttons 1 to 3 again.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;

class MenuToggleClickListener implements View.OnClickListener {
      final FontMenuFragment menu;

      MenuToggleClickListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      public void onClick(View v) {
        FontSizeStore.saveFontSizeButton(5);

        if (menu.seekBarLayout.getVisibility() == View.GONE) {
          menu.seekBarLayout.setVisibility(View.VISIBLE);
          menu.fontSize1Button.setVisibility(View.GONE);
          menu.fontSize2Button.setVisibility(View.GONE);
          menu.fontSize3Button.setVisibility(View.GONE);
          menu.fontSize4Button.setVisibility(View.GONE);
          menu.restoreState();
          menu.seekBarValue.setText(String.valueOf(menu.savedFontSize));
          menu.fontSizeSeekBar.setProgress(menu.currentFontSize);
        } else {
          menu.seekBarLayout.setVisibility(View.GONE);
          menu.fontSize1Button.setVisibility(View.VISIBLE);
          menu.fontSize2Button.setVisibility(View.VISIBLE);
          menu.fontSize3Button.setVisibility(View.VISIBLE);
          // dirty is set by ProgressSeekListener after a size change on the bar, and only then is
          // button 5 marked selected.
          if (menu.dirty)
            menu.selectFontSizeButton(5);
        }
      }
    }
