/*
 * Holds the child views of one inflated shelf row. ShelfAdapter.bindViews fills it once, and the
 * row keeps it as its tag for reuse.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ShelfRowViewHolder {

    CheckBox selectCheckBox;
    TextView nameText;
    RatingBar scoreBar;
    TextView commentText;
    ImageView sendCheckBox;

    ImageView coverImage;
    CircleProgressBar progressBar;
    FrameLayout downloadFrame;
    ImageView obletecLogo;
    ImageView downloadMark;
    FrameLayout itemFrame;
    TextView updateNumText;
    TextView catalogText;

}
