/*
 * Dismisses the owning image view when the close area of its menu is clicked.
 */
package cn.velvinor.knowledge;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final KnowledgeImageMenu menu;

    CloseClickListener(KnowledgeImageMenu owner) {
        this.menu = owner;
    }

    @Override
    public void onClick(View view) {
        menu.parent.dismiss();
    }
}
