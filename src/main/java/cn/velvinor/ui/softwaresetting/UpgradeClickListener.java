/*
 * Toggles auto-upgrade. It flips owner.upgradeOn and lets refreshUpgrade redraw and persist it. It
 * then closes or opens update checking through UpdateMgr.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class UpgradeClickListener implements View.OnClickListener {
    final UserSettingView owner;

    UpgradeClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (owner.upgradeOn) {
            owner.upgradeOn = false;
            owner.refreshUpgrade();
            owner.closeUpdateAppWifi();
        } else {
            // refreshUpgrade reads upgradeOn, so the flag changes first.
            owner.upgradeOn = true;
            owner.refreshUpgrade();
            owner.openUpgradeWifi();
        }
    }
}
