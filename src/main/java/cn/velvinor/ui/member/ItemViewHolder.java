/*
 * ShelfItemAdapter fills and reads this plain holder. The constructor keeps only the adapter, and
 * every view field stays null until set, so a field whose view is absent from the row's layout
 * remains null.
 */
package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.ui.shelf.CircleProgressBar;

/** Views of one ShelfItemAdapter row; which are looked up depends on flagType. */
class ItemViewHolder {
    final ShelfItemAdapter adapter;
    BookFlagType flagType;
    android.view.View placeholderView;
    TextView biJiNameView;
    TextView biJiMsgView;
    TextView biJiMsg1View;
    TextView bookNameView;
    TextView commentView;
    TextView updateNumView;
    TextView recordHelpView;
    TextView uploadTitleView;
    TextView uploadContentView;
    TextView totalView;
    TextView recommendTitleView;
    TextView recommendHelpView;
    TextView recommendBookName;
    TextView recommendComment;
    ImageButton recommendButton;
    ImageButton optionButton;
    CheckBox checkBox;
    CircleProgressBar progressBar;
    FrameLayout coverFrame;
    FrameLayout socialFrame;
    ImageView coverImage;
    ImageView notDownloadIcon;
    ImageView favorIcon;
    ImageView recommendIcon;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    LinearLayout scoreLayout;

    ItemViewHolder(ShelfItemAdapter adapter) {
        this.adapter = adapter;
    }
}
