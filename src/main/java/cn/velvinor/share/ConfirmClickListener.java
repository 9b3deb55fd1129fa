/*
 * Click handler that dismisses the save-note popup first and then asks the host fragment to close
 * its page.
 */
package cn.velvinor.share;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final SaveNotePopup popup;
    
    ConfirmClickListener(SaveNotePopup popup) {
        this.popup = popup;
    }
    
    @Override

    public void onClick(View v) {
        popup.popup.dismiss();
        popup.host.closePage();
    }
}
