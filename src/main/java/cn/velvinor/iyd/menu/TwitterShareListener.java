package cn.velvinor.iyd.menu;

import android.view.View;

/** Selection menu button: Share the selected note (message 102). */
class TwitterShareListener implements View.OnClickListener {
    final TextSelectionMenu owner;

    TwitterShareListener(TextSelectionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.mHandler.sendEmptyMessage(102);
    }
}
