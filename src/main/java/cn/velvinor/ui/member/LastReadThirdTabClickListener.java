package cn.velvinor.ui.member;

import android.content.Context;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Switches the last-read shelf to the upload tag, then hides the tab list.
 */
class LastReadThirdTabClickListener extends LastReadFirstTabClickListener {
    LastReadThirdTabClickListener(MemberLastReadListViewShelf shelf, Context context) {
        super(shelf, context, R.string.str_shelf_tag_upload);
    }
}
