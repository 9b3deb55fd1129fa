/*
 * Caches a shelf row's child views. MemberListAdapter.bindViews fills it once, and it is stored as
 * the row's tag, so a recycled row is rebound without new findViewById lookups.
 */
package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velvinor.ui.shelf.CircleProgressBar;

class ViewHolder {
    ImageView cover;
    ImageView favorMark;
    ImageView recommendMark;
    ImageView downloadMark;
    CircleProgressBar progressBar;
    TextView updateCount;
    TextView bookName;
    TextView bookComment;
    CheckBox checkBox;
    FrameLayout downloadFrame;
    RatingBar scoreBar;
    FrameLayout dataItemFrame;
    FrameLayout lockView;
    TextView sectionTitle;
}
