/*
 * Caches one row's title, time, icon and checkbox views; NoteAdapter stores it as the row's tag
 * for reuse.
 */
package cn.velvinor.ui.member.note;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NoteViewHolder {

    final NoteFragment outerFragment;

    TextView titleView;
    TextView timeView;
    ImageView iconView;
    CheckBox checkBox;

    NoteViewHolder(NoteFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

}
