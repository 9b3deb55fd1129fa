/*
 * Joins the panel's two text inputs into one decimal number, jumps the book view to it, hides the
 * soft keyboard and closes the panel.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DecimalInputConfirmListener implements View.OnClickListener {
    final ProgressJumpFragment panel;

    DecimalInputConfirmListener(ProgressJumpFragment progressJumpFragment) {
        this.panel = progressJumpFragment;
    }

    @Override
    public void onClick(View v) {
        // An empty field counts as "0", so two empty fields give "0.0"; the second field is
        // appended as written, so "12" and "5" give 12.5 while "12" and "05" give 12.05.
        String integerPart = this.panel.pageInput.getText().length() == 0 ? "0" : this.panel.pageInput.getText().toString();
        String decimalPart = this.panel.percentInput.getText().length() == 0 ? "0" : this.panel.percentInput.getText().toString();
        String percentValue = integerPart + "." + decimalPart;

        if (this.panel.bookView != null) {
            this.panel.bookView.jumpToProgress(Float.parseFloat(percentValue));
            this.panel.bookView.postInvalidate();
        }

        InputMethodManager imm = (InputMethodManager) this.panel.readerActivity.getSystemService("input_method");
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; the keyboard is hidden and the panel
        // closed even when there is no book view.
        imm.hideSoftInputFromWindow(this.panel.pageInput.getWindowToken(), 2);
        this.panel.closePage();
    }
}
