/*
 * Toggles the start tab between StartTab.SHELF and StartTab.WEB, persists it through cloudSettings
 * and redraws the two shelf images.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.StartTab;

class ShelfClickListener implements View.OnClickListener {
    final UserSettingView owner;

    ShelfClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {
        // Any other value, including null, is left unchanged but is still written back and passed
        // on.
        if (owner.shelfMode == StartTab.SHELF) {
            owner.shelfMode = StartTab.WEB;
        } else if (owner.shelfMode == StartTab.WEB) {
            owner.shelfMode = StartTab.SHELF;
        }
        owner.cloudSettings.setStartTab(owner.shelfMode);
        owner.updateShelfButtons(owner.shelfMode);
    }
}
