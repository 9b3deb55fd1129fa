/*
 * When result is 14 or 15, or 1 while mPendingShare is set, sets mNeedRefresh and, only if mFrom
 * is "shelf", "reader" or "endPage", opens the comment web view. Every result then reaches
 * handleShareResult.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

	/*
	 * 分享回调
	 */
    class BookWeiboImageRefreshCallback implements ShareListener {
        final BookCommentFragment fragment;

        BookWeiboImageRefreshCallback(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onShareResult(int result, String errorMsg) {
			// Example: result 1 with mPendingShare false skips this block.
			if (result == 14
					|| result == 15
					|| (fragment.mPendingShare && result == 1)) {
				if ("shelf".equals(fragment.mFrom) || "reader".equals(fragment.mFrom) || "endPage".equals(fragment.mFrom))
					fragment.openCommentWebView();
				fragment.mNeedRefresh = true;
			}
			fragment.handleShareResult(result, fragment.mSourceType, fragment.mBookId);
        }
    }
