/*
 * Handles the buttons on the reading-style panel by dispatching on the clicked view's id and
 * acting on ReadingStyleFragment's fields and apply methods. Header and footer taps set a margin
 * to zero or to the normal preset's value. The status tap flips the status toggle and the window's
 * fullscreen flag, and "more" expands the panel. The normal button restores a preset chosen by the
 * stored layout mode. Six left/right pairs step line, paragraph, character, top, bottom and side
 * settings by one within 0–100, applying each value before moving its seek bar and label.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.webreader.menu.style.ReaderStyleFactory;
import cn.velvinor.webreader.reader.ReaderConfig;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ReaderLayoutClickListener implements View.OnClickListener {

    /**
     * Fragment whose views and apply methods every branch uses; its activity field gives access to
     * the reader view and the window.
     */
    final ReadingStyleFragment readerLayout;

    ReaderLayoutClickListener(ReadingStyleFragment readerLayout) {
        this.readerLayout = readerLayout;
    }

    public void onClick(View v) {
        int id = v.getId();
        // The button and its surrounding layout share a branch, so tapping either does the same
        // thing. While the header toggle is selected, a tap sets the top margin to 0; otherwise it
        // restores the normal preset's top margin. The toggle's own state is not changed here.
        if (id == R.id.btn_header || id == R.id.layout_header) {
            if (this.readerLayout.headerToggle.isSelected()) {
                readerLayout.applyTopMargin(0);
            } else {
                readerLayout.applyTopMargin(ReaderStyleFactory.getNormalStyle(readerLayout.activity).topMargin);
            }
        } else if (id == R.id.btn_footer || id == R.id.layout_footer) {
            // Same rule as the header, using the footer toggle and the bottom margin.
            if (this.readerLayout.footerToggle.isSelected()) {
                readerLayout.applyBottomMargin(0);
            } else {
                readerLayout.applyBottomMargin(ReaderStyleFactory.getNormalStyle(readerLayout.activity).bottomMargin);
            }
        } else if (id == R.id.btn_status || id == R.id.layout_status) {
            // The reader view's current config is re-applied before the status toggle flips.
            ReaderConfig config = this.readerLayout.activity.readerView.getCurrentConfig();
            this.readerLayout.activity.readerView.applyConfig(config);
            // A selected status toggle turns off: it is deselected, the shown flag is stored as
            // false, and the window is made fullscreen.
            if (this.readerLayout.statusToggle.isSelected()) {
                this.readerLayout.statusToggle.setSelected(false);
                ReadingStyleFragment.setStatusShown(false);
                readerLayout.activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                this.readerLayout.statusToggle.setSelected(true);
                ReadingStyleFragment.setStatusShown(true);
                // With mask FLAG_FULLSCREEN, setFlags changes only that bit, so this call clears
                // fullscreen and the status bar can show again.
                readerLayout.activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (id == R.id.btn_more || id == R.id.layout_more) {
            // Swaps the more button for the custom scroll area and grows the panel to two thirds
            // of the display height. Multiplying before dividing keeps precision: a 1920-pixel
            // display gives 3840 / 3 = 1280.
            this.readerLayout.moreButton.setVisibility(View.GONE);
            this.readerLayout.customScroll.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams laParams = this.readerLayout.layoutStyle.getLayoutParams();
            laParams.height = this.readerLayout.getHostActivity()
                    .getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
            this.readerLayout.layoutStyle.setLayoutParams(laParams);
        } else if (id == R.id.btn_normal) {
            // The status toggle is read before the preset and updateToggleStates run, so the
            // branch after them uses the state the user had.
            boolean isStatusOn = this.readerLayout.statusToggle.isSelected();
            // Mode 0 selects the small preset and 2 the large one. Mode 1 or any other value
            // selects the normal one, because default shares the case-1 block.
            switch (FontSizeStore.getLayoutMode()) {
                case 0:
                {
                    ReadingStyleFragment
                            .applyStyle(ReaderStyleFactory.getSmallStyle(this.readerLayout.activity));
                    break;
                }
                case 1:
                default: {
                    ReadingStyleFragment
                            .applyStyle(ReaderStyleFactory.getNormalStyle(this.readerLayout.activity));
                    break;
                }
                case 2:
                {
                    ReadingStyleFragment
                            .applyStyle(ReaderStyleFactory.getLargeStyle(this.readerLayout.activity));
                    break;
                }
            }
            // The toggles and the six seek bars are refreshed to the new preset before the config
            // is re-applied to the reader view.
            this.readerLayout.updateToggleStates();
            this.readerLayout.updateSeekBars();
            ReaderConfig config = this.readerLayout.activity.readerView.getCurrentConfig();
            this.readerLayout.activity.readerView.applyConfig(config);
            if (isStatusOn) {
                readerLayout.activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                this.readerLayout.activity.readerView.refreshPage();
            }
        } else if (id == R.id.left_button1) {
            // Each left button lowers its setting by one and does nothing at 0. For example, line
            // spacing 37 becomes 36, is applied to the reader, and then the bar and its label show
            // 36/100.
            if (this.readerLayout.progressBar1.getProgress() > 0) {
                int progress = this.readerLayout.progressBar1.getProgress() - 1;
                readerLayout.applyLineSpacing(progress);
                this.readerLayout.progressBar1.setProgress(progress);
                this.readerLayout.customStyle1Label.setText("行间距  " + progress + "/100");
            }
        } else if (id == R.id.left_button2) {
            // Paragraph spacing, with the same one-step rule and a floor of 0.
            if (this.readerLayout.progressBar2.getProgress() > 0) {
                int progress = this.readerLayout.progressBar2.getProgress() - 1;
                readerLayout.applyParagraphSpacing(progress);
                this.readerLayout.progressBar2.setProgress(progress);
                this.readerLayout.customStyle2Label.setText("段间距  " + progress + "/100");
            }
        } else if (id == R.id.left_button3) {
            // Character spacing, with a floor of 0.
            if (this.readerLayout.progressBar3.getProgress() > 0) {
                int progress = this.readerLayout.progressBar3.getProgress() - 1;
                readerLayout.applyCharSpacing(progress);
                this.readerLayout.progressBar3.setProgress(progress);
                this.readerLayout.customStyle3Label.setText("字间距  " + progress + "/100");
            }
        } else if (id == R.id.left_button4) {
            // Top margin; it goes through the same applyTopMargin as the header tap, so both
            // change one value.
            if (this.readerLayout.progressBar4.getProgress() > 0) {
                int progress = this.readerLayout.progressBar4.getProgress() - 1;
                readerLayout.applyTopMargin(progress);
                this.readerLayout.progressBar4.setProgress(progress);
                this.readerLayout.customStyle4Label.setText("上边距  " + progress + "/100");
            }
        } else if (id == R.id.left_button5) {
            // Bottom margin, shared with the footer tap's applyBottomMargin.
            if (this.readerLayout.progressBar5.getProgress() > 0) {
                int progress = this.readerLayout.progressBar5.getProgress() - 1;
                readerLayout.applyBottomMargin(progress);
                this.readerLayout.progressBar5.setProgress(progress);
                this.readerLayout.customStyle5Label.setText("下边距  " + progress + "/100");
            }
        } else if (id == R.id.left_button6) {
            // Left and right side margin, with a floor of 0.
            if (this.readerLayout.progressBar6.getProgress() > 0) {
                int progress = this.readerLayout.progressBar6.getProgress() - 1;
                readerLayout.applySideMargin(progress);
                this.readerLayout.progressBar6.setProgress(progress);
                this.readerLayout.customStyle6Label.setText("左右边距  " + progress + "/100");
            }
        } else if (id == R.id.right_button1) {
            // Each right button raises its setting by one and does nothing at 100, keeping the
            // value within the 0–100 range the labels show. For example, 99 becomes 100 and 100
            // stays 100.
            if (this.readerLayout.progressBar1.getProgress() < 100) {
                int progress = this.readerLayout.progressBar1.getProgress() + 1;
                readerLayout.applyLineSpacing(progress);
                this.readerLayout.progressBar1.setProgress(progress);
                this.readerLayout.customStyle1Label.setText("行间距  " + progress + "/100");
            }
        } else if (id == R.id.right_button2) {
            // Paragraph spacing, with a ceiling of 100.
            if (this.readerLayout.progressBar2.getProgress() < 100) {
                int progress = this.readerLayout.progressBar2.getProgress() + 1;
                readerLayout.applyParagraphSpacing(progress);
                this.readerLayout.progressBar2.setProgress(progress);
                this.readerLayout.customStyle2Label.setText("段间距  " + progress + "/100");
            }
        } else if (id == R.id.right_button3) {
            // Character spacing, with a ceiling of 100.
            if (this.readerLayout.progressBar3.getProgress() < 100) {
                int progress = this.readerLayout.progressBar3.getProgress() + 1;
                readerLayout.applyCharSpacing(progress);
                this.readerLayout.progressBar3.setProgress(progress);
                this.readerLayout.customStyle3Label.setText("字间距  " + progress + "/100");
            }
        } else if (id == R.id.right_button4) {
            // Top margin, with a ceiling of 100.
            if (this.readerLayout.progressBar4.getProgress() < 100) {
                int progress = this.readerLayout.progressBar4.getProgress() + 1;
                readerLayout.applyTopMargin(progress);
                this.readerLayout.progressBar4.setProgress(progress);
                this.readerLayout.customStyle4Label.setText("上边距  " + progress + "/100");
            }
        } else if (id == R.id.right_button5) {
            // Bottom margin, with a ceiling of 100.
            if (this.readerLayout.progressBar5.getProgress() < 100) {
                int progress = this.readerLayout.progressBar5.getProgress() + 1;
                readerLayout.applyBottomMargin(progress);
                this.readerLayout.progressBar5.setProgress(progress);
                this.readerLayout.customStyle5Label.setText("下边距  " + progress + "/100");
            }
        } else if (id == R.id.right_button6) {
            // Side margin, with a ceiling of 100.
            if (this.readerLayout.progressBar6.getProgress() < 100) {
                int progress = this.readerLayout.progressBar6.getProgress() + 1;
                readerLayout.applySideMargin(progress);
                this.readerLayout.progressBar6.setProgress(progress);
                this.readerLayout.customStyle6Label.setText("左右边距  " + progress + "/100");
            }
        }
    }
}
