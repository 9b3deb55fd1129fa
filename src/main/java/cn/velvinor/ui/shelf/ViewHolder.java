/*
 * Caches one shelf row's child views; BookShelfAdapter fills it once per inflated row and stores
 * it as the row's tag, so recycled rows skip view lookups.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder {
    ImageView coverView;
    ImageView favorMark;
    ImageView recommendMark;
    FrameLayout itemFrame;
    CircleProgressBar progressBar;
    ImageView downloadMark;
    TextView updateCountView;
    TextView titleView;
    TextView commentView;
    CheckBox checkBox;
    FrameLayout downloadFrame;
    RatingBar ratingBar;
}
