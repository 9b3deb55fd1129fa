/*
 * Item-click handler for the note popup: the tapped row's text decides which note fragment the
 * hosting activity shows, and the popup is closed after either choice.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

/**
 * Opens the note list chosen in the note popup.
 */
class NoteSortItemClickListener implements AdapterView.OnItemClickListener {

    final NoteSortPopup owner;

    NoteSortItemClickListener(NoteSortPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Only an exact match of this label opens the member note list. Any other row opens the
        // other one. The context must be an IydBaseActivity for the cast.
        if (owner.sortItems.get(position).equals("会员笔记")) {
            ((IydBaseActivity) owner.mContext).showIydFragment(cn.velvinor.ui.member.note.NoteFragment.class, "fragment_member_note_list", true, null);
            owner.popup.dismiss();
        } else {
            ((IydBaseActivity) owner.mContext).showIydFragment(cn.velvinor.webreader.ui.NoteFragment.class, "fragment_note_list", true, null);
            owner.popup.dismiss();
        }
    }
}
