package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.user.UserManager;

/** The "all my books" footer of the last-read list: opens MemberShelfFragment on the "全部" tag. */
class LastReadTotalItemClickListener implements View.OnClickListener {
    final MemberLastReadListViewShelf shelf;

    LastReadTotalItemClickListener(MemberLastReadListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View v) {
        UserManager.setShelfTag("全部");
        ((IydBaseActivity) shelf.mContext).showIydFragment(MemberShelfFragment.class, "MemberShelfFragment", true, null);
    }
}
