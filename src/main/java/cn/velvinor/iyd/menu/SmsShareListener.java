package cn.velvinor.iyd.menu;

import android.view.View;

/** Selection menu button: Search the book for the selected text (message 103). */
class SmsShareListener implements View.OnClickListener {
    final TextSelectionMenu owner;

    SmsShareListener(TextSelectionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.mHandler.sendEmptyMessage(103);
    }
}
