/*
 * Stores note style 2 and re-highlights the note-style row. BookView.noteStyle is copied from the
 * store only when it already holds a non-zero value, so a 0 stays 0.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;
import com.iyd.readeriyd.BookView;

class NoteStyleHighlightListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    NoteStyleHighlightListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        FontSizeStore.setNoteStyle(2);
        if (BookView.noteStyle != 0) {
            BookView.noteStyle = FontSizeStore.getNoteStyle();
        }
        menu.updateNoteStyleButtons();
    }
}
