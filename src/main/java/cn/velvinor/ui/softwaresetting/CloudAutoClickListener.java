/*
 * Selects the "auto" cloud mode; refreshCloudMode then recolours the three mode buttons and
 * persists the choice.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class CloudAutoClickListener implements View.OnClickListener {
    final UserSettingView owner;

    CloudAutoClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {
        owner.cloudMode = "auto";
        owner.refreshCloudMode();
    }
}
