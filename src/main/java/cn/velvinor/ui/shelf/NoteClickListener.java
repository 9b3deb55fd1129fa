/*
 * Opens the notes list from either the import header or the home shelf. Each constructor takes
 * only that owner's mContext, and the header reference stays null for the shelf.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.ui.NoteFragment;

/**
 * 打开笔记列表页面
 */
class NoteClickListener implements View.OnClickListener{
    final ImportHeaderView headerView;

    NoteClickListener(ImportHeaderView headerView) {
        this.headerView = headerView;
        this.context = headerView.mContext;
    }

    /** The home shelf's "notes" header row. */
    NoteClickListener(NewShelf shelf) {
        this.headerView = null;
        this.context = shelf.mContext;
    }

    private final Context context;

    /**
     * The stored context is cast to IydBaseActivity here. Either owner's mContext must therefore
     * be that activity, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((IydBaseActivity) context).showIydFragment(NoteFragment.class, "fragment_note_list", true, null);
    }
}
