/*
 * A click shows the fragment's sharePopup. The field is read directly, so the popup must be built
 * before this fires.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 显示分享类型
	 */
    class ShowClickListener implements View.OnClickListener {
        final CommentShareFragment fragment;

        ShowClickListener(CommentShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.sharePopup.show();
        }
    }
