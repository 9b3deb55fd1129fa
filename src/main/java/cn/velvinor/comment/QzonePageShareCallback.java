/*
 * Passes the Qzone web-page share result code on to the fragment's onShareResult with its subject
 * and targetId; the message is ignored.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

class QzonePageShareCallback implements ShareListener {

    final CommentShareFragment owner;

    QzonePageShareCallback(CommentShareFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onShareResult(int resultCode, String msg) {
        owner.onShareResult(resultCode, owner.subject, owner.targetId);
    }
}
