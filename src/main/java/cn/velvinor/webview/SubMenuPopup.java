/*
 * Submenu list opened by SubMenuClickListener. Tapping row i calls jsFuncs[i] with no arguments,
 * so "share" becomes javascript:share(). labels and jsFuncs must have the same length and order.
 */
package cn.velvinor.webview;

import android.content.Context;

import java.util.ArrayList;

class SubMenuPopup extends ListPopupMenu {
    private final ArrayList jsFuncs;
    final SubMenuClickListener owner;

    SubMenuPopup(SubMenuClickListener subMenuClickListener, Context context, ArrayList labels,
                 ArrayList jsFuncs) {
        super(context, labels);
        owner = subMenuClickListener;
        this.jsFuncs = jsFuncs;
    }

    public void onItemSelected(int i) {
        String jsFunc = (String) jsFuncs.get(i);
        owner.owner.webView.runJavascript("javascript:" + jsFunc + "()");
    }
}
