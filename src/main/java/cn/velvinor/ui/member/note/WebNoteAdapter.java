/*
 * Supplies ReaderConfig notes to the excerpt rows: chapter name, label as the marked text, and the
 * note field as the remark.
 */
package cn.velvinor.ui.member.note;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.webreader.reader.ReaderConfig;

/** Notes of a web (EPUB) book on the excerpt page; the list lives in panel.rcList. */
final class WebNoteAdapter extends ExcerptRowsAdapter<ReaderConfig> {

    WebNoteAdapter(ExcerptPanel panel, ListView listView, ArrayList<ReaderConfig> notes) {
        super(panel, listView);
        panel.rcList = notes;
    }

    /**
     * Used by ExcerptOpenClickListener in web mode to read the chapter id, percent and book id of
     * the note at panel.counts.
     */
    ReaderConfig getNote(int position) {
        return noteAt(position);
    }

    @Override
    List<ReaderConfig> notes() {
        return panel.rcList;
    }

    @Override
    String chapterName(ReaderConfig note) {
        return note.getChapterName();
    }

    @Override
    String markedText(ReaderConfig note) {
        return note.getLabel();
    }

    @Override
    String remark(ReaderConfig note) {
        return note.note;
    }
}
