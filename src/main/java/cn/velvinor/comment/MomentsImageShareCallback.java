/*
 * Forwards each image-share result code from the share manager to the fragment's onShareResult
 * with its subject and targetId; the message is ignored.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

class MomentsImageShareCallback implements ShareListener {

    final CommentShareFragment owner;

    MomentsImageShareCallback(CommentShareFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onShareResult(int resultCode, String msg) {
        owner.onShareResult(resultCode, owner.subject, owner.targetId);
    }
}
