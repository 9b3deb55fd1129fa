/*
 * Holds the child views of one shelf grid cell, so that BookShelfGridAdapter looks each one up
 * once per inflated view and reuses it from the view's tag on later binds.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class BookItemHolder
{
  TextView bookNameText;
  CheckBox selectCheckBox;
  FrameLayout checkboxLayout;
  TextView updateNumText;
  ImageView coverLogo;
  ImageView notDownloadIcon;
  FrameLayout imageFrameLayout;
  ImageView itemImageView;
  CircleProgressBar progressBar;
  FrameLayout coverLayout;
  FrameLayout itemImageCover;
  ImageView hardcoverBadge;
  ImageView singleBadge;
  ImageView memberBadge;
}
