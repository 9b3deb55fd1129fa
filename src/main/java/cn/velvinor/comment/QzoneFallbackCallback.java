package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

/**
 * Web-page callback for Qzone; forwards the result with subject and targetId.
 */
class QzoneFallbackCallback implements ShareListener {

    final CommentShareFragment owner;

    QzoneFallbackCallback(CommentShareFragment this_) {
        owner = this_;
    }

    @Override
    public void onShareResult(int resultCode, String msg) {
        owner.onShareResult(resultCode, owner.subject, owner.targetId);
    }
}
