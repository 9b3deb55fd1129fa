package cn.velvinor.iyd.menu;

import android.view.View;

/** Selection menu button: Save the selection as an underlined note (message 105). */
class DeleteLineListener implements View.OnClickListener {
    final TextSelectionMenu owner;

    DeleteLineListener(TextSelectionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.mHandler.sendEmptyMessage(105);
    }
}
