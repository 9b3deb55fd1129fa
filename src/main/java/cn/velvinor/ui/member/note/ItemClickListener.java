/*
 * Opens NoteDetailFragment for a tapped row. The row's isEditNote flag chooses what goes into the
 * Bundle: the edit note's id, HTML path, book id and name, or the reader note's book id and name.
 */
package cn.velvinor.ui.member.note;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.ui.EditNote;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final NoteFragment outerFragment;

    ItemClickListener(NoteFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EditNote editNote = outerFragment.noteList.get(position).editNote;
        ReaderConfig readerNote = outerFragment.noteList.get(position).bookItem;
        if (editNote != null || readerNote != null) {
            Bundle bundle = new Bundle();
            boolean isEdit = outerFragment.noteList.get(position).isEditNote;
            // Bundle lookups match keys exactly, so whatever reads this flag must use the spelling
            // isEidtNote.
            bundle.putBoolean("isEidtNote", isEdit);
            // The edit branch reads only editNote and the other branch only readerNote, so each
            // row type needs its matching object set.
            if (isEdit) { //编辑笔记
                bundle.putInt("editId", editNote._id);
                bundle.putString("editHtmlPath", editNote.htmlPath);
                bundle.putString("bookid", editNote.bookId);
                bundle.putString("bookName", editNote.bookName);
            } else {
                bundle.putString("bookid", readerNote.getBookId());
                bundle.putString("bookName", readerNote.getBookName());
            }
            outerFragment.getHostActivity().showIydFragment(NoteDetailFragment.class, "fragment_member_note",
                    true, bundle);
        }
    }

}
