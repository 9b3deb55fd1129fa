/*
 * If result is 14 or 15, or 1 while pendingReload is set, calls reportShare and sets
 * pendingRefresh. Every result then goes to onShareResult.
 */
package cn.velvinor.comment;

import cn.velvinor.service.sharemgr.ShareListener;

	/*
	 * CommentShareFragment 监听分享结果
	 */
    class WeiboImageRefreshCallback implements ShareListener {
        final CommentShareFragment fragment;

        WeiboImageRefreshCallback(CommentShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onShareResult(int result, String errorMsg) {
			// Example: result 1 with pendingReload false skips reporting.
			if (result == 14
					|| result == 15
					|| (fragment.pendingReload && result == 1)) {
				fragment.reportShare();
				fragment.pendingRefresh = true;
			}
            fragment.onShareResult(result, fragment.subject, fragment.targetId);
        }
    }
