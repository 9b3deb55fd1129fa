/*
 * Passes the QQ text-share result code on to the fragment's onShareResult with its subject and
 * targetId; the message argument is ignored.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

class QqTextShareCallback implements ShareListener {

    final CommentShareFragment owner;

    QqTextShareCallback(CommentShareFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onShareResult(int resultCode, String msg) {
        owner.onShareResult(resultCode, owner.subject, owner.targetId);
    }
}
