/*
 * Share callback that passes the result code to the host fragment with the host's current subject
 * and share id; the message text is ignored.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareListener;

class WeiboImageShareListener implements ShareListener {

    final ShareFragment host;
    
    WeiboImageShareListener(ShareFragment host) {
        this.host = host;
    }
    
    @Override
    public void onShareResult(int resultCode, String msg) {
        host.onShareState(resultCode, host.subject, host.shareId);
    }
    
}
