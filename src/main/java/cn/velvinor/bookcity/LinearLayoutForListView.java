/*
 * Extends LinearLayout with only the code and XML inflation constructors, each passing straight to
 * the parent.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
	
	private android.view.View.OnClickListener clickListener = null;

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public LinearLayoutForListView(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
