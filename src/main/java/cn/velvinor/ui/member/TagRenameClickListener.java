/*
 * Checks the edited group name against reserved names first and then against existing names,
 * showing a 1000 ms toast and keeping the popup open if either check fails. Only a valid name
 * renames the group, hides the keyboard, closes the popup and reloads the shelf.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.EditText;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** Done button of a group row in edit: renames the group after checking the new (trimmed) name. */
class TagRenameClickListener implements View.OnClickListener {
    final SortTagAdapter adapter;
    private final SortTag tag;
    private final EditText editText;

    TagRenameClickListener(SortTagAdapter adapter, SortTag tag, EditText editText) {
        this.adapter = adapter;
        this.tag = tag;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        ShelfSortPopup popup = adapter.popup;
        // Trimming makes "  Novels " checked and stored as "Novels"; whitespace-only input becomes
        // an empty string and goes through the same checks.
        String name = editText.getText().toString().trim();
        // The reserved check comes first, so a name that is both reserved and taken gets the
        // illegal-name toast.
        if (popup.isReservedTag(name)) {
            ToastUtil.createFromResource(R.string.str_shelf_tag_ill, 1000).show();
        } else if (popup.tagExists(name)) {
            ToastUtil.createFromResource(R.string.str_shelf_tag_exit, 1000).show();
        } else {
            // Renames from the row's current name tag.tag to the trimmed name.
            popup.renameTag(tag.tag, name);
            popup.hideKeyboard();
            popup.popupWindow.dismiss();
            if (MemberShelfView.instance != null) {
                MemberShelfView.instance.refreshShelf(true);
            }
        }
    }
}
