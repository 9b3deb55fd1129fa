/*
 * Handles the save button. Empty text shows a toast and leaves the dialog open. Otherwise the
 * dialog closes, the text is stored under the owner's note id, and the book view resets its
 * content.
 */
package cn.velvinor.iyd.menu;

import android.widget.Toast;
import android.view.View;
import android.widget.EditText;

import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.ui.FullWidthDialog;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** Saves the endorse text of the selected note in the store of the reading mode, then redraws. */
class EndorseSaveListener implements View.OnClickListener {
    private final TextSelectionMenu owner;
    private final EditText editText;
    private final FullWidthDialog dialog;

    EndorseSaveListener(TextSelectionMenu owner, EditText editText, FullWidthDialog dialog) {
        this.owner = owner;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null Editable counts as empty text and takes the toast path.
        String text = editText.getText() == null ? "" : editText.getText().toString();
        if (text.length() == 0) {
            ToastUtil.createFromResource(R.string.str_reader_line_null, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        // Read mode 1 saves to BookmarkProvider and any other mode to BookUrlStore, so each save
        // goes to exactly one store.
        if (owner.getReadMode() == 1) {
            BookmarkProvider.getInstance().saveNote(owner.id, text);
        } else {
            BookUrlStore.getInstance().saveNote(owner.id, text);
        }
        if (owner.bookView != null) {
            owner.bookView.resetContent();
        }
    }
}
