/*
 * Supplies ExcerptRowsAdapter with the notes of a local book, and with how to read the chapter,
 * the marked text and the remark from each BookNote.
 */
package cn.velvinor.ui.member.note;

import android.widget.ListView;

import java.util.List;

import com.iyd.readeriyd.BookNote;

/** Notes of a locally read book on the excerpt page; the list lives in panel.list. */
final class BookNoteAdapter extends ExcerptRowsAdapter<BookNote> {

    BookNoteAdapter(ExcerptPanel panel, ListView listView, List<BookNote> notes) {
        super(panel, listView);
        // The list is kept on the panel rather than in the adapter, so notes() and the panel's
        // delete listeners read the same list.
        panel.list = notes;
    }

    BookNote getBookNote(int position) {
        // ExcerptDeleteClickListener looks up the note to delete through this, at panel.counts.
        return noteAt(position);
    }

    @Override
    List<BookNote> notes() {
        return panel.list;
    }

    @Override
    String chapterName(BookNote note) {
        return note.chapterName;
    }

    @Override
    String markedText(BookNote note) {
        return note.desc;
    }

    @Override
    String remark(BookNote note) {
        return note.remark;
    }
}
