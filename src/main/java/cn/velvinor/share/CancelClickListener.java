/*
 * Click handler that only dismisses the save-note popup's window and leaves the host page open.
 */
package cn.velvinor.share;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final SaveNotePopup popup; 
            
    CancelClickListener(SaveNotePopup popup) {
        this.popup = popup;
    }
    
    public void onClick(View v) {
        popup.popup.dismiss();
    }
};
