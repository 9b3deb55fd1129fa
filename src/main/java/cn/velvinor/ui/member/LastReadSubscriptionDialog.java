/*
 * Passes every prompt argument unchanged to PopupBase and adds only the two button actions. It
 * keeps the shelf to reach its context.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.subscription.PopupBase;

/** The last-read shelf's "membership expired" prompt: confirm opens the quick recharge page. */
class LastReadSubscriptionDialog extends PopupBase {
    final MemberLastReadListViewShelf shelf;

    LastReadSubscriptionDialog(MemberLastReadListViewShelf shelf, Context context, View view, String message, String messageSub,
            boolean isRechoose, boolean isImmeBreak, String bookId) {
        super(context, view, message, messageSub, isRechoose, isImmeBreak, bookId);
        this.shelf = shelf;
    }

    @Override
    public void onConfirm(View view, boolean isChecked) {
        // Starts the recharge page with the shelf's context, not the constructor's, tagged with a
        // fixed source key.
        RechargeActivityQuick.openWebActivity(shelf.mContext, "member_shelf_continue");
    }

    @Override
    public void onCancel(View view, boolean isChecked) {
    }
}
