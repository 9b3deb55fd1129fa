/*
 * When the dialog it is set on closes, calls cancel(5443) on the fragment's mHttpHelper, the same
 * code CommentHandler handles for a submit result.
 */
package cn.velvinor.comment;

import android.content.DialogInterface;

	/*
	 * dialog监听
	 */
    class BookDismissListener implements DialogInterface.OnDismissListener {
        final BookCommentFragment fragment;

        BookDismissListener(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
			// A null helper is skipped, so closing the dialog does nothing else.
			if (fragment.mHttpHelper != null) {
				fragment.mHttpHelper.cancel(5443);
			}
        }
    }
