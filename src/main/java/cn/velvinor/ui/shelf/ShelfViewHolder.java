/*
 * Holds the child views of one shelf list row, looked up once after inflation and kept in the
 * row's tag so recycled rows skip findViewById.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ShelfViewHolder {

    ImageView coverImage;

    ImageView favorMark;

    ImageView recommendMark;

    ImageView downloadMark;

    CircleProgressBar progressBar;

    TextView updateCount;

    ImageView obletecLogo;

    TextView bookName;

    TextView bookComment;

    CheckBox selectCheckBox;

    FrameLayout downloadFrame;

    RatingBar scoreBar;

    FrameLayout itemFrame;

    TextView catalogLabel;
}
