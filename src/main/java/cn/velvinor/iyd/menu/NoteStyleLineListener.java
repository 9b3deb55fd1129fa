/*
 * Stores note style 1 and re-highlights the note-style row. BookView.noteStyle is refreshed from
 * the store only when it is already non-zero; a 0 there is left as is.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;
import com.iyd.readeriyd.BookView;

class NoteStyleLineListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    NoteStyleLineListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        FontSizeStore.setNoteStyle(1);
        if (BookView.noteStyle != 0)
            BookView.noteStyle = FontSizeStore.getNoteStyle();
        menu.updateNoteStyleButtons();
    }
}
