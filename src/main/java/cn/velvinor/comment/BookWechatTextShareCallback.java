/*
 * Hands every share result to the fragment's handleShareResult, with the mSourceType and mBookId
 * values current when it arrives.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

    class BookWechatTextShareCallback implements ShareListener {
        final BookCommentFragment fragment;

        BookWechatTextShareCallback(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onShareResult(int result, String errorMsg) {
			// errorMsg is not passed on.
			fragment.handleShareResult(result, fragment.mSourceType, fragment.mBookId);
        }
    }
