package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

/**
 * Text-share callback for QQ; forwards the result with subject and targetId.
 */
class QqFallbackCallback implements ShareListener {

    final CommentShareFragment owner;

    QqFallbackCallback(CommentShareFragment this_) {
        owner = this_;
    }

    @Override
    public void onShareResult(int resultCode, String msg) {
        owner.onShareResult(resultCode, owner.subject, owner.targetId);
    }
}
