/*
 * Builds one text row and one fixed note entry. Each tap passes that same entry to the handler, so
 * how the note is opened is up to the handler's code.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookFlagType;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** Head row of the last-read list: the reading notes, opened through the book click handler. */
class LastReadHeaderView extends LinearLayout {
    LastReadHeaderView(Context context, final BookClickHandler clickHandler) {
        super(context);
        TextView notes = new TextView(context);
        notes.setText("阅读笔记");
        notes.setGravity(Gravity.CENTER_VERTICAL);
        notes.setTextColor(context.getResources().getColor(R.color.theme_text_common_title1));
        // 12 dp converted to pixels and truncated: at density 2.0 the padding is 24 px on each
        // side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        notes.setPadding(pad, pad, pad, pad);
        notes.setBackgroundResource(R.drawable.bg_card_mid);
        addView(notes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final BookEntry note = new BookEntry();
        note.bookId = "iydnote";
        note.name = "阅读笔记";
        note.url = "iydBiJi.txt";
        // ListItemClickListener lets entries with this extra skip the subscription check.
        note.extra = BookFlagType.IYD_BI_FLAG;
        notes.setOnClickListener(v -> {
            // With a null handler the row still takes taps but does nothing.
            if (clickHandler != null) clickHandler.onBookClick(note);
        });
    }
}
