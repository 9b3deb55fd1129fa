package cn.velvinor.ui.member;

import android.widget.ImageView;
import android.widget.TextView;

/** Views of one action cell of the book long-press menu. */
class ActionItemHolder {
    final ActionItemAdapter adapter;
    TextView textView;
    ImageView imageView;

    ActionItemHolder(ActionItemAdapter adapter) {
        this.adapter = adapter;
    }
}
