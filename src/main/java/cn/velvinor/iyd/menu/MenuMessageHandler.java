/*
 * Runs the text-selection menu's actions on this handler's thread. Every message first hides the
 * menu, and then the what code picks one action: the endorse dialog, sharing, a search, a copy to
 * the clipboard, or adding a note for the owner's selection id.
 */
package cn.velvinor.iyd.menu;

import android.widget.Toast;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;

import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.ui.SearchFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class MenuMessageHandler extends Handler {
    final TextSelectionMenu owner;

    MenuMessageHandler(TextSelectionMenu textSelectionMenu) {
        this.owner = textSelectionMenu;
    }

    @Override
    public void handleMessage(Message msg) {
        this.owner.hide();

        switch (msg.what) {
            case 101:
                this.owner.showEndorseDialog();
                break;
            case 102:
                this.owner.shareNote(this.owner.id);
                break;
            case 103:
                // The search opens only when both the activity and the book view exist; the
                // selected text reaches SearchFragment under the "keywords" key.
                if (this.owner.readerActivity != null && this.owner.bookView != null) {
                    Bundle args = new Bundle();
                    args.putString("keywords", this.owner.bookView.getSelectedText(this.owner.id));
                    this.owner.readerActivity.showIydFragment(SearchFragment.class, "fragment_webreader_search", true, args);
                }
                break;
            case 104:
                // The copy and add-note cases expect readerActivity and bookView to be set;
                // "clipboard" is the Context.CLIPBOARD_SERVICE name.
                ClipboardManager clipboard = (ClipboardManager) this.owner.readerActivity.getSystemService("clipboard");
                clipboard.setText(this.owner.bookView.getSelectedText(this.owner.id));
                ToastUtil.createFromResource(R.string.str_reader_copysucc, Toast.LENGTH_SHORT).show();
                break;
            case 105:
                this.owner.bookView.addNote(this.owner.id);
                break;
        }

        // Codes other than 101 to 105 only hide the menu, and the base Handler.handleMessage adds
        // nothing.
        super.handleMessage(msg);
    }
}
