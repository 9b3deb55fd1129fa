package cn.velvinor.ui.member;

import android.content.Context;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Switches the last-read shelf to the no-tag tag, then hides the tab list.
 */
class LastReadFourthTabClickListener extends LastReadFirstTabClickListener {
    LastReadFourthTabClickListener(MemberLastReadListViewShelf shelf, Context context) {
        super(shelf, context, R.string.books_tag_no_tag);
    }
}
