/*
 * Flips owner.permissionOn; refreshPermission then redraws the images and text and writes the flag
 * to cloudSettings.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class PermissionClickListener implements View.OnClickListener {
    final UserSettingView owner;

    PermissionClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {
        owner.permissionOn = !owner.permissionOn;
        owner.refreshPermission();
    }
}
