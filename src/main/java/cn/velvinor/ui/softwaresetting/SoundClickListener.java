/*
 * Toggles sound. It writes the new state to UserManager and swaps which of the open and close
 * images is visible. It then updates owner.soundOn, so the next click flips it back.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.user.UserManager;

class SoundClickListener implements View.OnClickListener {
    final UserSettingView owner;

    SoundClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (owner.soundOn) {
            // Sound bypasses cloudSettings; UserManager is also where refreshSound reads it at
            // init.
            UserManager.setSoundOn(false);
            owner.soundBtnOpen.setVisibility(View.GONE);
            owner.soundBtnClose.setVisibility(View.VISIBLE);
            owner.soundOn = false;
        } else {
            UserManager.setSoundOn(true);
            owner.soundBtnOpen.setVisibility(View.VISIBLE);
            owner.soundBtnClose.setVisibility(View.GONE);
            owner.soundOn = true;
        }
    }
}
