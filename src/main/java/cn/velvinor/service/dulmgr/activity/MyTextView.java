package cn.velvinor.service.dulmgr.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The start/pause and delete buttons of a transfer row. */
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
