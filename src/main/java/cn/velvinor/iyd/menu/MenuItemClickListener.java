/*
 * Handles clicks from the reader settings menu, choosing the action by the clicked view's id and
 * working on fields and methods of the ReaderMenuFragment it holds. The header, footer and status
 * controls flip their button's selected state, store it through a static setter and then refresh
 * that element's visibility. Six pairs of left and right buttons step a spacing or margin value by
 * one within 0 to 100, sending the same value to the reader, its seek bar and its label. The more
 * control expands the custom-style area, and the normal button reapplies the preset style for the
 * stored layout mode.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.webreader.menu.style.ReaderStyleFactory;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class MenuItemClickListener implements View.OnClickListener {
    /**
     * Fragment whose views and apply methods every branch reads and updates; it is set once in the
     * constructor.
     */
    final ReaderMenuFragment menu;

    MenuItemClickListener(ReaderMenuFragment menu) {
        super();
        this.menu = menu;
    }

    @Override
	public void onClick(View view) {
        // The four outer tests are negated, so a header, footer, status or more click skips all
        // inner tests and lands in its else branch at the bottom of the method, with header last.
        // An id that matches none of the tests does nothing.
        int id = view.getId();
        if (id != R.id.btn_header && id != R.id.layout_header) {
            if (id != R.id.btn_footer && id != R.id.layout_footer) {
                if (id != R.id.btn_status && id != R.id.layout_status) {
                    if (id != R.id.btn_more && id != R.id.layout_more) {
                        // Left buttons lower a value by one, and the guard stops at zero. With the
                        // line spacing bar at 1, a click applies 0; a further click at 0 returns
                        // before anything changes. The label is rebuilt from the same number, so
                        // its count out of 100 matches the bar.
                        if (id == R.id.left_button1) {
                            if (this.menu.lineSpacingSeek.getProgress() <= 0) return;

                            int lineSpace = this.menu.lineSpacingSeek.getProgress() - 1;
                            this.menu.applyLineSpacing(lineSpace);
                            this.menu.lineSpacingSeek.setProgress(lineSpace);
                            this.menu.lineSpacingText.setText("行间距  " + lineSpace + "/100");
                            return;
                        }
                        // Same step-down rule, for paragraph spacing.
                        if (id == R.id.left_button2) {
                            if (this.menu.paragraphSpacingSeek.getProgress() <= 0) return;

                            int paragraphSpace = this.menu.paragraphSpacingSeek.getProgress() - 1;
                            this.menu.applyParagraphSpacing(paragraphSpace);
                            this.menu.paragraphSpacingSeek.setProgress(paragraphSpace);
                            this.menu.paragraphSpacingText.setText("段间距  " + paragraphSpace + "/100");
                            return;
                        }
                        // Same step-down rule, for character spacing.
                        if (id == R.id.left_button3) {
                            if (this.menu.charSpacingSeek.getProgress() <= 0) return;

                            int charSpace = this.menu.charSpacingSeek.getProgress() - 1;
                            this.menu.applyCharSpacing(charSpace);
                            this.menu.charSpacingSeek.setProgress(charSpace);
                            this.menu.charSpacingText.setText("字间距  " + charSpace + "/100");
                            return;
                        }
                        // The same rule follows for the top, bottom and left-right margins, each
                        // with its own bar, apply method and label.
                        if (id == R.id.left_button4) {
                            if (this.menu.topMarginSeek.getProgress() <= 0) return;

                            int topmargin = this.menu.topMarginSeek.getProgress() - 1;
                            this.menu.applyTopMargin(topmargin);
                            this.menu.topMarginSeek.setProgress(topmargin);
                            this.menu.topMarginText.setText("上边距  " + topmargin + "/100");
                            return;
                        }
                        if (id == R.id.left_button5) {
                            if (this.menu.bottomMarginSeek.getProgress() <= 0) return;

                            int bottomMargin = this.menu.bottomMarginSeek.getProgress() - 1;
                            this.menu.applyBottomMargin(bottomMargin);
                            this.menu.bottomMarginSeek.setProgress(bottomMargin);
                            this.menu.bottomMarginText.setText("下边距  " + bottomMargin + "/100");
                            return;
                        }
                        if (id == R.id.left_button6) {
                            if (this.menu.horizontalMarginSeek.getProgress() <= 0) return;

                            int horizonmargin = this.menu.horizontalMarginSeek.getProgress() - 1;
                            this.menu.applyHorizontalMargin(horizonmargin);
                            this.menu.horizontalMarginSeek.setProgress(horizonmargin);
                            this.menu.horizontalMarginText.setText("左右边距  " + horizonmargin + "/100");
                            return;
                        }
                        // Right buttons raise a value by one, capped at 100, the bound the labels
                        // show. A bar at 99 moves to 100 and that value is applied, while a click
                        // at 100 returns with nothing changed. Each of the six mirrors its left
                        // counterpart.
                        if (id == R.id.right_button1) {
                            if (this.menu.lineSpacingSeek.getProgress() >= 100) return;

                            int lineSpace = this.menu.lineSpacingSeek.getProgress() + 1;
                            this.menu.applyLineSpacing(lineSpace);
                            this.menu.lineSpacingSeek.setProgress(lineSpace);
                            this.menu.lineSpacingText.setText("行间距  " + lineSpace + "/100");
                            return;
                        }
                        if (id == R.id.right_button2) {
                            if (this.menu.paragraphSpacingSeek.getProgress() >= 100) return;

                            int paragraphSpace = this.menu.paragraphSpacingSeek.getProgress() + 1;
                            this.menu.applyParagraphSpacing(paragraphSpace);
                            this.menu.paragraphSpacingSeek.setProgress(paragraphSpace);
                            this.menu.paragraphSpacingText.setText("段间距  " + paragraphSpace + "/100");
                            return;
                        }
                        if (id == R.id.right_button3) {
                            if (this.menu.charSpacingSeek.getProgress() >= 100) return;

                            int charSpace = this.menu.charSpacingSeek.getProgress() + 1;
                            this.menu.applyCharSpacing(charSpace);
                            this.menu.charSpacingSeek.setProgress(charSpace);
                            this.menu.charSpacingText.setText("字间距  " + charSpace + "/100");
                            return;
                        }
                        if (id == R.id.right_button4) {
                            if (this.menu.topMarginSeek.getProgress() >= 100) return;

                            int topmargin = this.menu.topMarginSeek.getProgress() + 1;
                            this.menu.applyTopMargin(topmargin);
                            this.menu.topMarginSeek.setProgress(topmargin);
                            this.menu.topMarginText.setText("上边距  " + topmargin + "/100");
                            return;
                        }
                        if (id == R.id.right_button5) {
                            if (this.menu.bottomMarginSeek.getProgress() >= 100) return;

                            int bottomMargin = this.menu.bottomMarginSeek.getProgress() + 1;
                            this.menu.applyBottomMargin(bottomMargin);
                            this.menu.bottomMarginSeek.setProgress(bottomMargin);
                            this.menu.bottomMarginText.setText("下边距  " + bottomMargin + "/100");
                            return;
                        }
                        if (id == R.id.right_button6) {
                            if (this.menu.horizontalMarginSeek.getProgress() >= 100) return;

                            int horizonmargin = this.menu.horizontalMarginSeek.getProgress() + 1;
                            this.menu.applyHorizontalMargin(horizonmargin);
                            this.menu.horizontalMarginSeek.setProgress(horizonmargin);
                            this.menu.horizontalMarginText.setText("左右边距  " + horizonmargin + "/100");
                            return;
                        }
                        // The normal button reapplies the preset that matches the stored layout
                        // mode rather than always choosing normal. Mode 0 gives the small style,
                        // mode 2 the large style, and any other value the normal style. The mode
                        // is written back before applySettings, and only the default case changes
                        // it: a stored 5 becomes 1.
                        if (id == R.id.btn_normal) {
                            switch (FontSizeStore.getLayoutMode()) {
                                case 0:
                                    FontSizeStore.setLayoutMode(0);
                                    this.menu.applySettings(ReaderStyleFactory.getSmallStyle(this.menu.activity));
                                    return;
                                case 2:
                                    FontSizeStore.setLayoutMode(2);
                                    this.menu.applySettings(ReaderStyleFactory.getLargeStyle(this.menu.activity));
                                    return;
                                default:
                                    FontSizeStore.setLayoutMode(1);
                                    this.menu.applySettings(ReaderStyleFactory.getNormalStyle(this.menu.activity));
                                    return;
                            }
                        }
                    } else {
                        // This more branch hides the more button, shows the custom-style scroll
                        // area and sets the style layout's height to two thirds of the display
                        // height. Multiplying before the integer division gives 3840 / 3 = 1280
                        // for a 1920 pixel display. The params are set back on the view so the new
                        // height takes effect.
                        this.menu.moreButton.setVisibility(View.GONE);
                        this.menu.customStyleScroll.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutparams = this.menu.styleLayout.getLayoutParams();
                        layoutparams.height = this.menu.getHostActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
                        this.menu.styleLayout.setLayoutParams(layoutparams);
                    }
                } else {
                    // Status branch: the button's current selected state decides the new one, so
                    // each click flips it. The flag is stored through a static setter on
                    // ReaderMenuFragment rather than on this instance, and
                    // applyStatusBarVisibility runs only after both are updated.
                    if (this.menu.statusButton.isSelected()) {
                        this.menu.statusButton.setSelected(false);
                        ReaderMenuFragment.setStatusShown(false);
                    } else {
                        this.menu.statusButton.setSelected(true);
                        ReaderMenuFragment.setStatusShown(true);
                    }
                    this.menu.applyStatusBarVisibility();
                }
            } else {
                // Footer branch, with the same toggle pattern as status, ending in
                // applyFooterVisibility.
                if (this.menu.footerButton.isSelected()) {
                    this.menu.footerButton.setSelected(false);
                    ReaderMenuFragment.setFooterShown(false);
                } else {
                    this.menu.footerButton.setSelected(true);
                    ReaderMenuFragment.setFooterShown(true);
                }
                this.menu.applyFooterVisibility();
            }
        } else {
            // Header branch, tested first but written last, with the same toggle and then
            // applyHeaderVisibility.
            if (this.menu.headerButton.isSelected()) {
                this.menu.headerButton.setSelected(false);
                ReaderMenuFragment.setHeaderShown(false);
            } else {
                this.menu.headerButton.setSelected(true);
                ReaderMenuFragment.setHeaderShown(true);
            }
            this.menu.applyHeaderVisibility();
        }
    }
}
