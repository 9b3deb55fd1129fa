package cn.velvinor.ui.member.note;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final NoteFragment outerFragment;

    CloseClickListener(NoteFragment outerFragment) {

        this.outerFragment = outerFragment;
    }

    /**
     * The close button delegates to the fragment's closePage().
     */
    @Override
    public void onClick(View v) {

        outerFragment.closePage();
    }

}
