/*
 * Click handler that hands a press on the share button to the host fragment's submitShare().
 */
package cn.velvinor.share;

import android.view.View;

class ShareButtonClickListener implements View.OnClickListener {

    final ShareFragment host;
    
    ShareButtonClickListener(ShareFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        host.submitShare();

    }

}
