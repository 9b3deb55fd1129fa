/*
 * Forwards every click on the view it is attached to to the owning UploadHelpFragment's
 * handleClick.
 */
package cn.velvinor.ui;

import android.view.View;

class ClickDelegate implements View.OnClickListener {

    final UploadHelpFragment owner;

    ClickDelegate(UploadHelpFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleClick();
    }
}
