/*
 * On a tap, hides the first-use tag and saves showMemberShelfRedPoint as false, then broadcasts
 * ACTION_MEMBER_SHELF.
 */
package cn.velvinor.ui.shelf;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.view.ActionConstants;

class MemberShelfClickListener implements View.OnClickListener {

    final ShelfSwitchHeaderView owner;

    MemberShelfClickListener(ShelfSwitchHeaderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The setting is written only while the tag is still visible, so later taps just
        // broadcast.
        if (owner.firstUseTag.getVisibility() == View.VISIBLE) {
            owner.firstUseTag.setVisibility(View.GONE);
            ReadingJoyApp.sysService.putBoolean("showMemberShelfRedPoint", false);
        }
        Intent intent = new Intent();
        intent.setAction(ActionConstants.ACTION_MEMBER_SHELF);
        owner.mContext.sendBroadcast(intent);
    }
}
