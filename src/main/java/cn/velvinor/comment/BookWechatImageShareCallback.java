/*
 * Passes every share result to the fragment's handleShareResult, reading mSourceType and mBookId
 * when the result arrives rather than when constructed.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

	/*
	 * 监听分享回调
	 */
    class BookWechatImageShareCallback implements ShareListener {
        final BookCommentFragment fragment;

        BookWechatImageShareCallback(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onShareResult(int result, String errorMsg) {
			// errorMsg is not passed on.
			fragment.handleShareResult(result, fragment.mSourceType, fragment.mBookId);
        }
    }
