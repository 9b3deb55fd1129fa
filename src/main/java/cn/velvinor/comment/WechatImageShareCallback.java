/*
 * Passes every share result to the fragment's onShareResult with subject and targetId as they are
 * when it arrives. errorMsg is ignored.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

	/*
	 * CommentShareFragment 监听分享结果
	 */
    class WechatImageShareCallback implements ShareListener {
        final CommentShareFragment fragment;

        WechatImageShareCallback(CommentShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onShareResult(int result, String errorMsg) {
			fragment.onShareResult(result, fragment.subject, fragment.targetId);
        }
    }
