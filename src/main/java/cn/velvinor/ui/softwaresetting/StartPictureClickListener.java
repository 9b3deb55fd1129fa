/*
 * Toggles the start picture setting. It flips owner.startPictureOn, swaps the open and close
 * images to match, and then persists the flag.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class StartPictureClickListener implements View.OnClickListener {
    final UserSettingView owner;

    StartPictureClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (owner.startPictureOn) {
            owner.startPictureBtnOpen.setVisibility(View.GONE);
            owner.startPictureBtnClose.setVisibility(View.VISIBLE);
            owner.startPictureOn = false;
        } else {
            owner.startPictureBtnOpen.setVisibility(View.VISIBLE);
            owner.startPictureBtnClose.setVisibility(View.GONE);
            owner.startPictureOn = true;
        }
        // saveStartPicture reads startPictureOn, so it must run after the flag has changed.
        owner.saveStartPicture();
    }
}
