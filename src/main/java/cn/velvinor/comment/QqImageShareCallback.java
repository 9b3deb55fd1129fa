/*
 * Passes the QQ image-share result code on to the fragment's onShareResult with the fragment's
 * subject and targetId; the message is not used.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

class QqImageShareCallback implements ShareListener {

    final CommentShareFragment owner;

    QqImageShareCallback(CommentShareFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onShareResult(int resultCode, String msg) {
        owner.onShareResult(resultCode, owner.subject, owner.targetId);
    }
}
