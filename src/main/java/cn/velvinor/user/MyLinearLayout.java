/*
 * A LinearLayout that passes the same width and height specs to a MeasureListener after its own
 * measuring, when one is set. With none set it behaves exactly as a plain LinearLayout.
 */
package cn.velvinor.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout  extends LinearLayout {

	private MeasureListener measureListener = null;
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(measureListener != null){
			measureListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
