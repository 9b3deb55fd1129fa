/*
 * Forwards each text-share result code to the fragment's onShareResult, together with the
 * fragment's subject and targetId; the message text is dropped.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

class MomentsTextShareCallback implements ShareListener {

    final CommentShareFragment owner;

    MomentsTextShareCallback(CommentShareFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onShareResult(int reusltCode, String msg) {
        owner.onShareResult(reusltCode, owner.subject, owner.targetId);
    }
}
