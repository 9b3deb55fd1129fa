package cn.velvinor.ui.member;

import android.content.Context;

import java.util.List;

import cn.velvinor.bookcity.BookEntry;

/** The last-read list: rows as on the letter list, in reading order, so without letter titles. */
public class LastReadAdapter extends MemberListAdapter {
    public LastReadAdapter(Context context, List<BookEntry> data) {
        super(context, data);
    }

    /** No row starts a letter group, so MemberListAdapter.getView hides every letter title. */
    @Override
    public int getPositionForSection(int section) {
        return -1;
    }
}
