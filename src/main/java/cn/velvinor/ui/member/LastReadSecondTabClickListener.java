package cn.velvinor.ui.member;

import android.content.Context;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Switches the last-read shelf to the total tag, then hides the tab list.
 */
class LastReadSecondTabClickListener extends LastReadFirstTabClickListener {
    LastReadSecondTabClickListener(MemberLastReadListViewShelf shelf, Context context) {
        super(shelf, context, R.string.books_tag_total);
    }
}
