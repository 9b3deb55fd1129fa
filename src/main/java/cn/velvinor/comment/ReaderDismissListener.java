/*
 * When the dialog it is set on closes, calls cancel(5443) on the fragment's commentService. The
 * call is skipped when the service is null.
 */
package cn.velvinor.comment;

import android.content.DialogInterface;

	/*
	 * 对话框退出监听
	 */
    class ReaderDismissListener implements DialogInterface.OnDismissListener {
        final CommentShareFragment fragment;

        ReaderDismissListener(CommentShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
			if (fragment.commentService != null) {
				fragment.commentService.cancel(5443);
			}
        }
    }
