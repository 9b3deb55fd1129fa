package cn.velvinor.iyd.menu;

import android.view.View;

/** Selection menu button: Copy the selected text (message 104). */
class CopyTextListener implements View.OnClickListener {
    final TextSelectionMenu owner;

    CopyTextListener(TextSelectionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.mHandler.sendEmptyMessage(104);
    }
}
