/*
 * Seek bar handler for non-PDF books in the jump fragment. The bar runs from 0 to 10000, so
 * position 4250 means 42.50 percent. Dragging only rewrites the text fields. Releasing jumps the
 * book view to that percent, refreshes the title and enables the back button.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class JumpSeekListener implements SeekBar.OnSeekBarChangeListener {
      final ProgressJumpFragment fragment;

      JumpSeekListener(ProgressJumpFragment fragment) {
        this.fragment = fragment;
      }

      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Calls to setProgress made by refreshView pass fromUser as false, so they do not rewrite
        // the text fields.
        if (fromUser) {
          float percent = seekBar.getProgress() / 10000.0F * 100.0F;

          fragment.updateProgressText(percent);
        }
      }

      public void onStartTrackingTouch(SeekBar seekBar) {
        if (fragment.bookView != null) {
          float progress = fragment.bookView.getReadProgress();

          // The start position is recorded only while back is disabled, so later drags keep the
          // position from before the first jump.
          if (!fragment.backButton.isEnabled()) {
            fragment.savedProgress = progress;
          }
        }
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        if (fragment.bookView != null) {
          float percent = seekBar.getProgress() / 10000.0F;
          // percent here is a 0 to 1 fraction, while jumpToProgress and updateProgressText take 0
          // to 100.
          fragment.bookView.jumpToProgress(percent * 100.0F);
          fragment.bookView.postInvalidate();
          fragment.titleView.setText(fragment.getBookTitle());
          fragment.backButton.setEnabled(true);
          fragment.updateProgressText(percent * 100.0F);
        }
      }
    }
