package cn.velvinor.ui.member;

import android.content.Context;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Switches the grid shelf to the no-tag tag, then hides the tab list.
 */
class GridFourthTabClickListener extends GridThirdTabClickListener {
    GridFourthTabClickListener(MemberGridViewShelf shelf, Context context) {
        super(shelf, context, R.string.books_tag_no_tag);
    }
}
