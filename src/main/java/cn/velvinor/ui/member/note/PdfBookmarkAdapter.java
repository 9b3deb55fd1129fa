package cn.velvinor.ui.member.note;

import android.widget.ListView;

import java.util.List;

import com.iyd.readeriyd.BookNote;

/** Bookmark rows of the PDF reader: the list lives in panel.pdfBookmarks and a row shows its page. */
final class PdfBookmarkAdapter extends BookViewBookmarkAdapter {

    PdfBookmarkAdapter(BookmarkPanel panel, ListView listView, List<BookNote> list) {
        super(panel, listView);
        panel.pdfBookmarks = list;
    }

    @Override
    List<BookNote> list() {
        return panel.pdfBookmarks;
    }

    @Override
    String rowText(BookNote item) {
        return "P" + (item.position + 1);
    }
}
