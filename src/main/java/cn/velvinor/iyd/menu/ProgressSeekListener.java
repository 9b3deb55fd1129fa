/*
 * Applies the size from the free-size seek bar only when the drag ends, ignoring intermediate
 * moves. The bar position is offset by 10, so position 8 becomes size 18. The menu is then marked
 * dirty and refreshed.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
      final FontMenuFragment menu;

      ProgressSeekListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      }

      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      public void onStopTrackingTouch(SeekBar seekBar) {
        float newSize = seekBar.getProgress() + 10;
        menu.updateTextSize(newSize);
        menu.applyTextSize(newSize);
        menu.dirty = true;
        menu.refresh();
      }
    }
