package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.ShelfType;

class ShelfClickListener implements View.OnClickListener {
    final UserSettingView owner;

    ShelfClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (owner.shelfMode == ShelfType.SHELF) {
            owner.shelfMode = ShelfType.WEB;
        } else if (owner.shelfMode == ShelfType.WEB) {
            owner.shelfMode = ShelfType.SHELF;
        }
        owner.cloudSettings.setShelfType(owner.shelfMode);
        owner.updateShelfButtons(owner.shelfMode);
    }
}
