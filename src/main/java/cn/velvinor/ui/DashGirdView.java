/*
 * Grid view that draws a dashed red line across its full width at the bottom of the first visible
 * child in each row, and then draws the children on top.
 */
package cn.velvinor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

public class DashGirdView extends GridView {
	private int lineColor = 0xFFFF0000;
	public DashGirdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DashGirdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);
		paint.setStrokeWidth(2);
		paint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 1));
		// The loop stops at the first missing child, because getChildAt indexes only attached
		// views. With 3 columns, children 0, 3 and 6 each get a line.
		for(int i = 0; i < getCount(); i++) {
			if(getChildAt(i) == null) {
			    break;
			}
			// dashed line below the first item of each row
			if(i % getNumColumns() == 0) {
				int offset = getChildAt(i).getBottom();
				// Below Jelly Bean, the line is moved 3 pixels lower.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					offset += 3;
				}
				Path path1 = new Path();
				path1.moveTo(0, offset);
				path1.lineTo(getWidth(), offset);
				path1.close();
				canvas.drawPath(path1,paint);
			}
		}
		
		// Calling super after drawing the lines means the children are painted over them.
		super.dispatchDraw(canvas);
	}
}
