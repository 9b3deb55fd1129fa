/*
 * Each click starts a fresh PageLoadThread and hands it this listener, which holds the owning
 * TextSelectionMenu in owner.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class StartThreadListener implements View.OnClickListener {
    final TextSelectionMenu owner;

    StartThreadListener(TextSelectionMenu textselectionmenu) {
        owner = textselectionmenu;
    }

    @Override
    public void onClick(View view) {
        (new PageLoadThread(this)).start();
    }

}
