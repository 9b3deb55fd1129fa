package cn.velvinor.service.dulmgr.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velvinor.service.dulmgr.activity.MyTextView;

/**
 * Holds the six widgets of one task row, found by resource id and stored as the row view's tag.
 */
class ViewHolder {
	TextView fileNameView; 
	TextView sizeView;
	MyTextView deleteButton; 
	MyTextView controlButton;
	ProgressBar progressBar;
	TextView progressText;
}
