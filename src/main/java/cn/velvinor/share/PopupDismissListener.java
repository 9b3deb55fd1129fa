/*
 * Dialog dismiss callback that keeps a reference to a share fragment; dismissing the dialog runs
 * no code here.
 */
package cn.velvinor.share;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {

    final ShareFragment host;
    
    PopupDismissListener(ShareFragment host) {
        this.host = host;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        
    }

    
}
