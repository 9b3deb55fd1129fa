package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.user.UserManager;

/** The "all books" row of the card shelf: opens MemberShelfFragment on the "全部" tag. */
class TotalClickListener implements View.OnClickListener {
    private final ShelfItemAdapter adapter;

    TotalClickListener(ShelfItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        UserManager.setShelfTag("全部");
        ((IydBaseActivity) adapter.mContext).showIydFragment(MemberShelfFragment.class, "MemberShelfFragment", true, null);
    }
}
