package cn.velvinor.webview;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

class SubMenuClickListener implements View.OnClickListener {
    private final ArrayList jsFuncs;
    private final ArrayList labels;
    final WebBottomMenu owner;

    SubMenuClickListener(WebBottomMenu menu, ArrayList labels, ArrayList jsFuncs) {
        super();
        owner = menu;
        this.labels = labels;
        this.jsFuncs = jsFuncs;
    }

    public void onClick(View view) {
        // A new popup is built on each tap. The y offset is 50dp
        // rounded; at density 1.5 that is 75px.
        ListPopupMenu popup = new SubMenuPopup(this, owner.context, labels, jsFuncs);
        if (owner.getView() != null)
            popup.showAtLocation(owner.getView(), Gravity.BOTTOM, 0, (int) (50.0F * owner.scale + 0.5));
    }
}
