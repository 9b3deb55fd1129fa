package cn.velvinor.ui.member;

import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** Bulk bar "select all": checks all books on the shown shelf, or clears them when all are checked. */
class SelectAllClickListener implements View.OnClickListener {
    private final MemberShelfView view;

    SelectAllClickListener(MemberShelfView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        boolean all = view.toggleSelectAll();
        view.setSelectAllText(view.context.getText(all ? R.string.str_common_cancel_all
                : R.string.str_shelf_check_all).toString());
    }
}
