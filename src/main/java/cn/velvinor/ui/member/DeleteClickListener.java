/*
 * Rebuilds MemberShelfView.items from the checked books on each click, so an earlier, cancelled
 * selection does not linger; an empty selection shows a toast and never opens the confirm popup.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

/** Bulk bar "delete": takes the checked books and asks for confirmation (ConfirmDeletePopup). */
class DeleteClickListener implements View.OnClickListener {
    private final MemberShelfView view;

    DeleteClickListener(MemberShelfView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.items.clear();
        view.items.addAll(view.getCheckedBooks());
        if (view.items.isEmpty()) {
            ToastUtil.createFromText("请选择要删除的图书", Toast.LENGTH_SHORT).show();
            return;
        }
        view.confirmDialog.show(0);
    }
}
