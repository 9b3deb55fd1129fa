/*
 * Click handler that shows the host fragment's share popup; sharePopup must be set before any
 * click arrives.
 */
package cn.velvinor.share;

import android.view.View;

class SharePopupOpenListener implements View.OnClickListener {

    final ShareFragment host;
    
    SharePopupOpenListener(ShareFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        host.sharePopup.show();
    }

}
