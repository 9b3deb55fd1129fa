/*
 * Passes both constructors straight to ListView and adds no behaviour of its own.
 */
package cn.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The app's ListView (used from layouts). */
public class MyListView extends ListView {
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
